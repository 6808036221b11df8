package com.lanmelor.main.info;

/** Stand-in for the MG ad SDK (com.lanmelor.main, not served); no network: a feed ad's render and interaction callbacks. */
public interface MgAdInteractionListener {
    void onAdShow();

    void onClicked();

    void onDislikeClicked();

    void onDownloadTipsDialogDismiss();

    void onDownloadTipsDialogShow();

    void onRenderFail(String msg);

    void onRenderSuccess();
}
