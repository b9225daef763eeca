package dev.icerock.moko.mvvm.core;

@SuppressWarnings("warnings")
public final class R {
  private R() {
  }

  public static final class id {
    public static final int view_tree_lifecycle_owner = 0x7f090215;

    public static final int view_tree_view_model_store_owner = 0x7f090218;

    private id() {
    }
  }
}
