#!/bin/bash
# Usage: android-prep.sh <app module dir>. Needs build/android-libs and build/android-test-libs built up
# to generate-resources (their target/aar/<artifactId>/ hold each AAR's res/, AndroidManifest.xml, R.txt).
# Produces in <app module dir>/target: generated-sources/r/**/R.java (the app, the project's own
# R packages and every library package, one ID space), resources.ap_ (for Robolectric),
# test-classes/com/android/tools/test_config.properties.
set -euo pipefail
B=$(cd ${1:-.} && pwd); ROOT=$(cd $B/.. && pwd); T=$B/target; SRC=$ROOT/src/main
# R packages the project's code imports besides the manifest's own (all made from src/main/res)
OWN_PKGS="com.garrarix.compose com.garrarix.library com.garrarix.library.compose dev.icerock.moko.network.errors"
# library packages whose R.java the first commit holds itself (compiled from src/main/java, not made again)
OWN_R_DIRS="dev/icerock/moko/javascript dev/icerock/moko/mvvm/core dev/icerock/moko/mvvm/livedata dev/icerock/moko/mvvm/state"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=$(grep -o 'package="[^"]*"' $SRC/AndroidManifest.xml | head -1 | cut -d'"' -f2)
NEW_FW_ATTRS="lStar"     # framework attrs newer than API 29 (Debian's framework-res.apk) used by AARs
rm -rf $T/generated-sources/r $T/aar-res; mkdir -p $T/generated-sources/r $T/aar-res
RES_ARGS=(-S $SRC/res); PKGS=($OWN_PKGS)
for d in $ROOT/build/android-libs/target/aar/*/ $ROOT/build/android-test-libs/target/aar/*/; do
  [ -f $d/AndroidManifest.xml ] || continue
  n=$(basename $d)
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    mkdir -p $T/aar-res/$n
    for rd in $d/res/*/; do
      q=$(basename $rd)
      if [[ $q =~ -v([0-9]+)$ ]] && [ ${BASH_REMATCH[1]} -gt 29 ]; then continue; fi   # API>29 qualifiers
      cp -r $rd $T/aar-res/$n/
    done
    # aapt2-only shorthand <id name="x"/> -> aapt1 <item type="id" name="x"/>
    find $T/aar-res/$n -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    for fa in $NEW_FW_ATTRS; do
      find $T/aar-res/$n -path '*/values*/*.xml' -exec sed -i -E "s#<attr name=\"android:$fa\"[[:space:]]*/>##g; s#[[:space:]]android:$fa=\"[^\"]*\"##g" {} +
    done
    python3 $(dirname $0)/aar-res-fix.py $T/aar-res/$n
    RES_ARGS+=(-S $T/aar-res/$n)
  fi
  if [ -s $d/R.txt ] && [ -n "$p" ] && [ "$p" != "$PKG" ] && [[ " $OWN_R_DIRS " != *" ${p//.//} "* ]]; then PKGS+=($p); fi
done
mkdir -p $T/test-classes/com/android/tools $T/assets; [ -d $SRC/assets ] && cp -r $SRC/assets/. $T/assets/
for a in $ROOT/build/android-libs/target/aar/*/assets/; do cp -r $a. $T/assets/; done   # the AARs' assets (as Gradle merges them)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $SRC/AndroidManifest.xml "${RES_ARGS[@]}" -A $T/assets -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --min-sdk-version 21 --target-sdk-version 35 \
  ${EXTRA:+--extra-packages $EXTRA}
# styleable index constants for the dropped attrs (aliases of the app-namespace twin), so library code links
for fa in $NEW_FW_ATTRS; do
  grep -rl "_${fa} = " $T/generated-sources/r | while read f; do
    sed -i -E "s#^( *public static (final )?int )([A-Za-z0-9_]+)_${fa} = ([0-9]+);#&\n\1\3_android_${fa} = \4;#" $f
  done
done
for r in $OWN_R_DIRS; do mkdir -p $T/generated-sources/r/$r; cp $ROOT/src/main/java/$r/R.java $T/generated-sources/r/$r/; done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=$PKG
P
echo "android-prep: ${#RES_ARGS[@]} -S args, ${#PKGS[@]} library R packages"
