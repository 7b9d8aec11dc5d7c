/*
 * Subclasses the shared Application and passes onResume straight to it.
 */
package com.zenravio.sankuo.npc;

public class GameApplication extends com.zenravio.sankuo.Application {

  @Override
    public void onResume() {
    super.onResume();
  }
}
