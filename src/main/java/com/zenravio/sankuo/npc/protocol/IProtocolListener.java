package com.zenravio.sankuo.npc.protocol;

public interface IProtocolListener {
    /**
     * Called once the user has agreed to the user and privacy agreement.
     */
    void onAgreed();
}
