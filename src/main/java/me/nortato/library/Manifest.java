package me.nortato.library;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission names carry this build's application id, me.nortato.parklane.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "me.nortato.parklane.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "me.nortato.parklane.permission.MAPS_RECEIVE";
  }
}
