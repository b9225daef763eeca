/*
 * Supplies the platform side of the expected MR resource accessor, with one ResourceContainer
 * object per resource kind, of which only strings holds entries. Each string entry wraps an id
 * from the generated R.string class in a StringResource, so shared code reading MR.strings.x gets
 * that id. The vals are set when strings is first used, and nothing here keeps mutable state or
 * needs a call order.
 */
@file:Suppress("NOT_A_MULTIPLATFORM_COMPILATION") // the library is not multiplatform here: its actual declarations stand alone

package dev.icerock.moko.network.errors

import dev.icerock.moko.resources.AssetResource
import dev.icerock.moko.resources.ColorResource
import dev.icerock.moko.resources.FileResource
import dev.icerock.moko.resources.FontResource
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.StringResource

/**
 * Every member is marked actual, so its name and type must match the expected declaration;
 * renaming one side alone breaks compilation.
 */
public actual object MR {
  /**
   * This container and the five after it declare no entries here.
   */
  public actual object assets : ResourceContainer<AssetResource>

  public actual object colors : ResourceContainer<ColorResource>

  public actual object files : ResourceContainer<FileResource>

  public actual object fonts : ResourceContainer<FontResource>

  public actual object images : ResourceContainer<ImageResource>

  public actual object plurals : ResourceContainer<PluralsResource>

  public actual object strings : ResourceContainer<StringResource> {
    /**
     * Each val has the same name as its R.string field, so adding a string needs the resource, an
     * expected val and a line here.
     */
    public actual val networkConnectionErrorText: StringResource =
        StringResource(R.string.networkConnectionErrorText)

    public actual val unauthorizedErrorText: StringResource =
        StringResource(R.string.unauthorizedErrorText)

    public actual val notFoundErrorText: StringResource =
        StringResource(R.string.notFoundErrorText)

    public actual val accessDeniedErrorText: StringResource =
        StringResource(R.string.accessDeniedErrorText)

    public actual val internalServerErrorText: StringResource =
        StringResource(R.string.internalServerErrorText)

    public actual val serializationErrorText: StringResource =
        StringResource(R.string.serializationErrorText)

    public actual val secureConnectionFailedText: StringResource =
        StringResource(R.string.secureConnectionFailedText)

    public actual val serverCertificateHasBadDateText: StringResource =
        StringResource(R.string.serverCertificateHasBadDateText)

    public actual val serverCertificateUntrustedText: StringResource =
        StringResource(R.string.serverCertificateUntrustedText)

    public actual val serverCertificateHasUnknownRootText: StringResource =
        StringResource(R.string.serverCertificateHasUnknownRootText)

    public actual val serverCertificateNotYetValidText: StringResource =
        StringResource(R.string.serverCertificateNotYetValidText)

    public actual val clientCertificateRejectedText: StringResource =
        StringResource(R.string.clientCertificateRejectedText)

    public actual val clientCertificateRequiredText: StringResource =
        StringResource(R.string.clientCertificateRequiredText)

    /**
     * Each id is a compile-time field reference, so a missing string resource fails the build
     * rather than at runtime.
     */
    public actual val cannotLoadFromNetworkText: StringResource =
        StringResource(R.string.cannotLoadFromNetworkText)
  }
}
