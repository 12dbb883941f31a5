package base.common.app.listener;

/**
 * Buttons of a playlist row, by the row's tag.
 */
public interface PlaylistActionListener {

    void OnDeleteBtnClickedListener(int tag);

    void OnManagePlayClickedListener(int tag);

    void OnInfoBtnClickedListener(int tag);
}
