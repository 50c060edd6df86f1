/*
 * Implements the playing-list dialog listener, overriding none of its members.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.ui.dialog.PlayingMusicListDialog

class PlayingListDialogCallback : PlayingMusicListDialog.DialogListener
