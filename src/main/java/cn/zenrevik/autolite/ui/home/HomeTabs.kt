package cn.zenrevik.autolite.ui.home

import app.config2.AppHooks

/** The home tab bar of this build: search, recommend, mine. */
fun AppHooks.createHomeTab(): HomeTabBase = HomeTabController()
