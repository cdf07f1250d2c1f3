/*
 * Shows a list of user cards in a RecyclerView, with the card views inflated through the host
 * fragment's activity. Each ViewHolder binds a user's name, signature, an age/constellation/city
 * line with a sex icon, the head icon, a follow button and up to three pictures parsed from a JSON
 * string array. Tapping a row opens that user's page. The delete control removes the row from the
 * list. The follow button sends a follow request through the fragment's subscribe and restyles the
 * button when it succeeds. The adapter and all holders share one items list, which setItems stores
 * by reference, so removals also change the caller's list.
 */
package com.symeto.pqapp.business.poquan.follow;

import com.google.gson.Gson;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.InteractApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.UserDetailModel;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;

import java.util.List;

public class AdapterKuolieItem extends RecyclerView.Adapter<AdapterKuolieItem.ViewHolder> {
    private List<UserDetailModel> items;
    private CoreFragment fragment;

    public AdapterKuolieItem(CoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The argument must not be null, because equals is called on it. A list that is equal element
     * by element to the current one causes no redraw; any other list is stored as given and the
     * whole list is redrawn.
     */
    public void setItems(List<UserDetailModel> items) {
        if (!items.equals(this.items)) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public AdapterKuolieItem.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterKuolieItem.ViewHolder(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.app_frg_pq_follow_kuolie, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterKuolieItem.ViewHolder holder, int position) {
        holder.bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return ObjectUtils.collectionSize(items);
    }

    class ViewHolder extends CoreHolder<UserDetailModel> {
        /**
         * Field initializers run after super(itemView) returns, so findView can already search the
         * row's views here.
         */
        private AppCompatImageView avatarView = (AppCompatImageView) findView(R.id.kuolie_iv),iconView = (AppCompatImageView) findView(R.id.kuolie_icon);
        private TextView infoView = (TextView) findView(R.id.kuolie_info), followView = (TextView) findView(R.id.kuolie_gz);
        private AppCompatImageView pic1View = (AppCompatImageView) findView(R.id.kuolie_pic1), pic2View = (AppCompatImageView) findView(R.id.kuolie_pic2), pic3View = (AppCompatImageView) findView(R.id.kuolie_pic3);

        public ViewHolder(View itemView) {
            super(itemView);
            // The delete control is registered by id and the follow button and whole row by
            // reference; all three clicks go to onClick below.
            setClickListeners(this, R.id.kuolie_del);
            setClickListeners(this, followView, itemView);
        }

        /**
         * When ensureLoggedInAndBound returns true, no request is sent. The model is captured
         * before the call so the success callback marks that same object.
         */
        private void follow(String userId, final int index) {
            if (UserSession.ensureLoggedInAndBound(fragment.getActivity())) {
                return;
            }
            final UserDetailModel model = items.get(index);
            fragment.subscribe(InteractApi.postUserFollow(userId), new SingleCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    // Setting hasFollowed makes later rebinds of this user hide the follow button.
                    model.hasFollowed = true;
                    followView.setText("已关注");
                    followView.setEnabled(false);
                    followView.setTextColor(followView
                            .getResources().getColor(R.color.app_font_third));
                    UmengCountUtil.follow(model.userId,"SymeTo_AddFriendsPage");
                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            });
        }

        @Override
        public void bindData(UserDetailModel userDetailModel) {

            try {
                itemView.setTag(userDetailModel);
                setTextById(R.id.kuolie_name, userDetailModel.nickName);
                setTextById(R.id.kuolie_content, userDetailModel.autograph);
                // Empty constellation or city parts are dropped along with their space; for
                // example, age 20, constellation "Leo" and an empty city give "20 Leo".
                String info = userDetailModel.age + (TextUtils.isEmpty(userDetailModel.constellation) ? "" : " " + userDetailModel.constellation) + (TextUtils.isEmpty(userDetailModel.city) ? "" : " " + userDetailModel.city);
                setText(infoView, info);
                // Sex values 0, 1 and 2 each get their own drawable; any other value clears the
                // left drawable.
                switch (userDetailModel.sex) {
                    case 0:
                        infoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sex_boy, 0, 0, 0);
                        break;
                    case 1:
                        infoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sex_girl, 0, 0, 0);
                        break;
                    case 2:
                        infoView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_sex_rain, 0, 0, 0);
                        break;
                    default:
                        infoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                setImageUrl(iconView, userDetailModel.headIcon);
                setImageUrl(avatarView, userDetailModel.headIcon);

                // The unfollowed branch resets text, enabled state and colour because a recycled
                // holder may still show the disabled "已关注" state set by follow.
                if (userDetailModel.hasFollowed) {
                    setViewsGone(followView);
                } else {
                    setViewsVisible(followView);
                    followView.setText("关注");
                    followView.setEnabled(true);
                    followView.setTextColor(followView.getResources().getColor(R.color.app_font_first));
                }
                // An empty string or "[]" skips JSON parsing and shows the kuolie_go view in place
                // of pictures.
                if (TextUtils.isEmpty(userDetailModel.showPictures)||"[]".equals(userDetailModel.showPictures)) {
                    setViewsGone(pic1View, pic2View, pic3View);
                    setViewsVisible(R.id.kuolie_go);
                } else {
                    String[] pics=new Gson().fromJson(userDetailModel.showPictures, String[].class);
                    int len = ObjectUtils.arrayLength(pics);
                    // A parsed length of 0 matches the empty case. With 1 or 2 pictures, only
                    // those slots are shown. With 3 or more, only the first three load. Whenever
                    // any picture shows, kuolie_go is hidden.
                    switch (len) {
                        case 0:setViewsGone(pic1View, pic2View, pic3View);setViewsVisible(R.id.kuolie_go); break;
                        case 1:setViewsGone(R.id.kuolie_go);setViewsGone(pic2View, pic3View); setViewsVisible(pic1View);ImageLoader.load(pics[0], pic1View); break;
                        case 2:setViewsGone(R.id.kuolie_go);setViewsGone(pic3View); setViewsVisible(pic1View, pic2View);ImageLoader.load(pics[0], pic1View);ImageLoader.load(pics[1], pic2View); break;
                        default:setViewsGone(R.id.kuolie_go);setViewsVisible(pic1View, pic2View, pic3View);ImageLoader.load(pics[0], pic1View);ImageLoader.load(pics[1], pic2View);ImageLoader.load(pics[2], pic3View); break;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as malformed JSON, falls back to the no-picture layout; text
                // bound before the failure stays.
                Logger.logErrorThrowable(e);
                setViewsGone(pic1View, pic2View, pic3View);
                setViewsVisible(R.id.kuolie_go);
            }
        }

        @Override
        public void onClick(View v) {
            // Blocks repeat taps on the same view for a short time.
            ClickUtils.disableClickTemporarily(v);
            // The tag was set in bindData, so it is the model currently shown in this row.
            UserDetailModel m = (UserDetailModel) itemView.getTag();
            if (v == itemView) {
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OthersPageFragment.newInstance(m.userId, m.nickName));
            } else if (R.id.kuolie_del == v.getId()) {
                // The row is found by value in the shared list; notifyItemRemoved redraws only
                // around that position.
                final int index = items.indexOf(m);
                items.remove(index);
                notifyItemRemoved(index);
            } else if (R.id.kuolie_gz == v.getId()) {
                follow(m.userId, items.indexOf(m));

            }
        }
    }
}
