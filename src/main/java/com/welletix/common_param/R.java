package com.welletix.common_param;

public final class R {
  private R() {}
}
