package dev.icerock.moko.javascript;

@SuppressWarnings("warnings")
public final class R {
  private R() {
  }
}
