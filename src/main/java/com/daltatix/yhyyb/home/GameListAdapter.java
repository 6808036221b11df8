/*
 * Backs a game list that auto-plays at most one item at a time. convert binds each row through
 * GameItemBinder with the shared MediaController. changePlayPos receives the visible adapter
 * range, marks the first playable visible item as playing and clears the previous one.
 * prePlayPosition holds the playing item's index in the data list (header rows excluded), or -1
 * for none. clearData and resetData stop that item before replacing the list, so its flag is
 * cleared while the index still matches the old data. Load-more support comes from the module
 * returned here.
 */
package com.daltatix.yhyyb.home;

import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.app.GameItemBinder;
import com.app.Logger3;
import com.app.ProfileResult;
import com.app.StringDecoder;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.ItemGameBinding;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<ProfileResult, BaseViewHolder> implements LoadMoreModule {

    private final MediaController mediaController;

    /**
     * An index into getData(), not an adapter position. -1 means nothing is playing.
     */
    private int prePlayPosition = -1;

    public GameListAdapter(MediaController mediaController) {
        super(R.layout.item_game_list);
        this.mediaController = mediaController;
    }

    public GameListAdapter(@Nullable List<ProfileResult> data, MediaController mediaController) {
        super(R.layout.item_game_list, data);
        this.mediaController = mediaController;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ProfileResult singleGameResult) {
        // Rows without the guide view are skipped. The index passed on subtracts the header rows
        // so it matches the data list.
        View guideView = baseViewHolder.getViewOrNull(R.id.guide_item_game);
        if (guideView != null) {
            ItemGameBinding binding = ItemGameBinding.bind(guideView);
            GameItemBinder.bind(baseViewHolder.getLayoutPosition() - getHeaderLayoutCount(), binding, singleGameResult, mediaController,
                    null);
        }
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // Called by the library to attach load-more handling to this adapter.
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    public void clearData() {
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        // Stopping runs before the list is replaced, so prePlayPosition still points into the old
        // data when its flag is cleared.
        setNewInstance(new ArrayList<>());
    }

    public int getDataSize() {
        return getData().size();
    }

    public void resetData(List<ProfileResult> data) {
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        // A null or empty list leaves the current rows in place, although playback has already
        // been stopped.
        if (data != null && !data.isEmpty()) {
            setNewInstance(data);
        }
    }

    public void addListData(List<ProfileResult> data) {
        // Only appends, so existing indices do not shift and prePlayPosition stays valid.
        if (data == null || data.isEmpty()) {
            return;
        }
        addData(data);
    }

    // ============================RecyclerView===============================================//

    public void changePlayPos(int firPos, int lastPos){
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + firPos + StringDecoder.decode("") + lastPos + StringDecoder.decode("") + prePlayPosition);

        List<ProfileResult> list = getData();
        if (list.isEmpty()) {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // Converts adapter positions to data indices and clamps them. For example, with one
        // header, firPos 3, lastPos 6 and 4 items, the range becomes 2..3. If firPos still exceeds
        // lastPos, the loop runs zero times and any current playback is stopped.
        firPos = firPos - getHeaderLayoutCount();
        if (firPos < 0) {
            firPos = 0;
        }
        lastPos = lastPos - getHeaderLayoutCount();
        if (lastPos > list.size() - 1){
            lastPos = list.size() - 1;
        }else if (lastPos < 0) {
            lastPos = 0;
        }

        Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + firPos + StringDecoder.decode("") + lastPos);

        boolean findShareItemFlag = false;
        for (int i = firPos; i <= lastPos; i++){
            ProfileResult firstVisibleItem = list.get(i);
            // Only the first playable item in the range counts. If it is already the playing one,
            // nothing changes.
            if (!firstVisibleItem.isPlayable()){
                continue;
            }
            if (i != prePlayPosition){
                // The new item is flagged and redrawn before the old one is stopped.
                // stopLastPlayPos resets the index to -1 before it is set to i.
                firstVisibleItem.playing = true;
                updateItemChanged(i);
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + i);
                if (prePlayPosition >= 0) {
                    stopLastPlayPos();
                    Logger3.log(StringDecoder.decode(""), StringDecoder.decode("") + prePlayPosition);
                }
                prePlayPosition = i;
            }
            findShareItemFlag = true;
            break;
        }

        // No playable item is visible, so the one that is playing is stopped.
        if (!findShareItemFlag && prePlayPosition >= 0){
            stopLastPlayPos();
            prePlayPosition = -1;
        }
    }

    private void stopLastPlayPos(){
        List<ProfileResult> list = getData();
        // An index beyond the current list is ignored, and in that case prePlayPosition is left
        // unchanged.
        if (prePlayPosition >= 0 && prePlayPosition < list.size()) {
            list.get(prePlayPosition).playing = false;
            updateItemChanged(prePlayPosition);
            prePlayPosition = -1;
        }
    }

    private void updateItemChanged(int position) {
        // Adds the header count back, because notifications need adapter positions.
        notifyItemChanged(position + getHeaderLayoutCount());
    }
}
