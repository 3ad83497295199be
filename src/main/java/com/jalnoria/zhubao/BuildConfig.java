package com.jalnoria.zhubao;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
