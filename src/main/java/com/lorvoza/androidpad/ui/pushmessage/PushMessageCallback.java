package com.lorvoza.androidpad.ui.pushmessage;

/**
 * Implementations are notified after messages are deleted or their star state changes in the
 * detail view.
 */
public interface PushMessageCallback {

    /**
     * データの変更を通知します。<br>
     *  プッシュメッセージの削除および、スター付きを設置した時に呼ばれます。<br>
     */
    void onDataChanged();

    /**
     * メッセージ情報をスター付ける<br>
     * @param msgId メッセージBOXに対応したメッセージID
     */
    void onMessageStarred(String msgId);
}
