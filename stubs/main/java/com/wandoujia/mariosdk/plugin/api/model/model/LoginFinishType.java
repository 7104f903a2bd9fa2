// Stand-in for com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType: the kind of login
// event reported to the game.
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LoginFinishType {
    LOGIN
}
