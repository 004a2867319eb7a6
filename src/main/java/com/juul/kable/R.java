package com.norlenex.kable;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
