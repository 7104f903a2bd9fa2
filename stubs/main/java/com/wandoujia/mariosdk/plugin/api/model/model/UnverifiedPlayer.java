// Stand-in for com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer: the logged-in
// player as reported to the game, before the game's server verifies the token.
package com.wandoujia.mariosdk.plugin.api.model.model;

public interface UnverifiedPlayer {
    String getId();

    String getToken();
}
