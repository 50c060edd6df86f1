/*
 * Keeps the now-playing fragment's dialog flag and immersive timer in step with dialog events:
 * showing stops the timer, while cancel and dismiss restart it.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.ui.view.KwDialog

import listener.DialogListener

import logging.Logger2

class DialogObserver(private val fragment: NowPlayingFragment) : DialogListener {

    override fun onDialogShow(dialog: KwDialog?) {
        Logger2.info("NowPlayingFragment", "IDialogShowObserver")
        // A null dialog changes nothing on show, yet cancel and dismiss act even on null.
        if (dialog == null) {
            return
        }
        fragment.setDialogShow(true)
        fragment.stopImmersiveTimer()
    }

    override fun onDialogCancel(dialog: KwDialog?) {
        Logger2.info("NowPlayingFragment", "IDialogCancelObserver")
        fragment.setDialogShow(false)
        fragment.setImmersiveTimer()
    }

    override fun onDialogDismiss(dialog: KwDialog?) {
        Logger2.info("NowPlayingFragment", "IDialogDismissObserver")
        fragment.setDialogShow(false)
        fragment.setImmersiveTimer()
    }

}
