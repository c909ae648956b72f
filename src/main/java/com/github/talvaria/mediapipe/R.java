package com.github.talvaria.mediapipe;

public final class R {

  private R() {
  }
}
