/*
 * Runs a group chat screen tied to one goods trade: a header card with the goods picture, price
 * and an order action button sits above a message list. Each resume fetches the group's trade
 * info, and the first successful fetch loads the newest page of history and works out who the
 * other party is, either from the order's buyer and seller or from the extras of a history
 * message. Live messages come in through an event-bus subscriber and are appended to, or update
 * rows in, the shared messages vector that the adapter reads. Text and picked images are sent
 * through ChatManager with one cached JSON extra holding the goods and both parties' names and
 * icons. initViews must run before any trade-info result, because it loads the order status table
 * that the result handler scans.
 */
package com.symeto.pqapp.business.chat;

import android.annotation.SuppressLint;
import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.poji.order.CreateOrderFragment;
import com.symeto.pqapp.business.poji.order.OrderActions;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.OrderPageModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.CustomMessage;
import com.symeto.pqapp.http.model.trade.GoodsMsgExtra;
import com.symeto.pqapp.http.model.trade.GoodsOrderModel;
import com.symeto.pqapp.support.file.AssetReader;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ImageUploader;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.recyclerview.CoreHolder;
import com.symeto.pqapp.widget.recyclerview.TryLinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Builds on CoreFragment for rootView, findRequiredView, setClickListenersById, the view helpers
 * and subscribe, which this class calls throughout.
 */
public class ChatFragment extends CoreFragment {

    private AppCompatImageView chatIcon;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private CustomEditText editText;

    private String selfUserId;
    private String selfNickname;
    private String selfHeadIcon;
    /**
     * Detail instances fill this from arguments; the first order load overwrites it from the
     * order's buyer and seller, and when it is still empty the extras of the newest history
     * message are used instead.
     */
    private String otherUserId;
    private String otherNickname;
    private String otherHeadIcon;
    /**
     * The conversation target: it keys the order API lookup, history loading, every send and the
     * filter on incoming messages.
     */
    private String groupId;
    /**
     * Stays null until the first successful group-info response, and the buy and send clicks do
     * nothing until then.
     */
    private GoodsOrderModel tradeCard;
    private int bubbleMaxWidth;
    /**
     * Makes the history load and the party lookup in applyOrderParty run once, on the first trade
     * card that differs from the current one.
     */
    private boolean firstLoad = true;

    /**
     * Kept oldest-first so that each index matches an adapter position: history is inserted at the
     * front and live messages are appended at the end.
     */
    private Vector<Message> messages = new Vector<>();

    /**
     * True means the caller already knows the other party and has passed their id, name and icon.
     */
    private static final String ARG_DETAIL_OR_LIST = "DETAIL_OR_LIST";
    private static final String ARG_GROUP_ID = "GROUP_ID";
    private static final String ARG_OTHER_ID = "OTHER_ID";
    private static final String ARG_OTHER_NAME = "OTHER_NAME";
    private static final String ARG_OTHER_ICON = "OTHER_ICON";

    /**
     * Only the group id is given, so the toolbar title and the other party stay unset until the
     * order detail or a message extra supplies them.
     */
    public static ChatFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_DETAIL_OR_LIST, false);
        args.putString(ARG_GROUP_ID, groupId);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ChatFragment newDetailInstance(String groupId, String otherId, String otherName, String otherIcon) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_DETAIL_OR_LIST, true);
        args.putString(ARG_GROUP_ID, groupId);
        args.putString(ARG_OTHER_ID, otherId);
        args.putString(ARG_OTHER_NAME, otherName);
        args.putString(ARG_OTHER_ICON, otherIcon);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onMessageReceived get messages from the bus; onDestroy unregisters.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is reused when the view is recreated, so initViews and all its state
        // are set up only once per root view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_chat, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        if (orderStatusList != null) {
            orderStatusList = null;
        }
        if (messages != null) {
            messages = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTradeCard();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViews() {
        // The window starts with the keyboard hidden and resizes when the keyboard opens, so the
        // input row stays visible above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //软键盘弹出时的处理

        toolbarTitle = (TextView) findRequiredView(R.id.toolbar_title);
        chatIcon = (AppCompatImageView) findRequiredView(R.id.chat_icon);

        selfUserId = UserSession.getUserId();
        selfNickname = UserSession.getNickName();
        selfHeadIcon = UserSession.getHeadIcon();
        Bundle arguments = getArguments();
        groupId = arguments.getString(ARG_GROUP_ID);
        // Only newDetailInstance sets this flag, and only then are the other-party arguments and
        // the title read.
        if (arguments.getBoolean(ARG_DETAIL_OR_LIST)) {
            otherUserId = arguments.getString(ARG_OTHER_ID);
            otherNickname = arguments.getString(ARG_OTHER_NAME);
            otherHeadIcon = arguments.getString(ARG_OTHER_ICON);
            toolbarTitle.setText(arguments.getString(ARG_OTHER_NAME));
        }

        // The text bubble limit is the screen width minus ten dp; for example, a 1080 px screen
        // with oneDp equal to 3 gives 1080 - 30 = 1050 px.
        bubbleMaxWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.oneDp * 10;

        setClickListenersById(this, R.id.toolbar_back_btn, R.id.chat_buy, R.id.chat_send, R.id.chat_pic);
        editText = (CustomEditText) findRequiredView(R.id.chat_edit);

        recyclerView = (RecyclerView) findRequiredView(R.id.chat_recycler);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new TryLinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);

        // Reads the asset table that maps combinations of order states to a title and button
        // definitions; refreshTradeCard scans it on every new order.
        Type type = new TypeToken<List<OrderPageModel>>() {
        }.getType();
        String orderStatusJson = AssetReader.readText(getActivity(), "OrderStatus.geojson");
        orderStatusList = new Gson().fromJson(orderStatusJson, type);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back_btn:
                finishHostActivity();
                break;
            case R.id.chat_buy:

                // The card is needed both for creating an order and for running an order action.
                if (tradeCard == null) {
                    return;
                }

                GoodsOrderModel.OrderDetail orderDetail = tradeCard.orderDetail;

                // When there is no order yet, or the matched page model gave no router, this opens
                // the create-order screen with the goods card and the other party, and records a
                // buy event.
                if (orderDetail == null || TextUtils.isEmpty(actionCode)) {
                    FragmentHostActivity.startWithFragment(getActivity(), CreateOrderFragment.newInstance(tradeCard, otherNickname, otherHeadIcon));
                    UmengCountUtil.buy(tradeCard.goodsDetail.goodsId, false);
                    return;
                }
                if (!TextUtils.isEmpty(actionCode)) {
                    if (dialog == null) {
                        dialog = new LoadingDialog(getContext());
                    }
                    // Otherwise the router code chosen in refreshTradeCard is handed to
                    // OrderActions with a loading dialog that is created once and reused.
                    OrderActions.dispatchFormOrder(actionCode, tradeCard.orderDetail, dialog, this);
                }
                break;
            case R.id.chat_send:
                // Sending needs both the card and a known other party, because the extra maps are
                // keyed by otherUserId.
                if (tradeCard == null || otherUserId == null) {
                    return;
                }
                if (editText.isSendBlocked()) {
                    return;
                }
                // Text that is only whitespace is not sent, but any other text is sent without
                // trimming.
                if (editText.getTextString().trim().length() == 0) {
                    return;
                }
                hideKeyboard();
                // The extra JSON is built on the first send and then reused for every later text
                // or image message from this fragment.
                if (TextUtils.isEmpty(extraInfo)) {
                    GoodsMsgExtra tradeMsgExtra = new GoodsMsgExtra();
                    tradeMsgExtra.goodsMainPicture = tradeCard.goodsDetail.mainPicture;
                    tradeMsgExtra.goodsName = tradeCard.goodsDetail.goodsName;
                    // With capacity 2, if selfUserId equals otherUserId the maps end up with a
                    // single entry.
                    Map<String, String> userName = new HashMap<>(2);
                    userName.put(selfUserId, selfNickname);
                    userName.put(otherUserId, otherNickname);
                    Map<String, String> headIcon = new HashMap<>(2);
                    headIcon.put(selfUserId, selfHeadIcon);
                    headIcon.put(otherUserId, otherHeadIcon);
                    tradeMsgExtra.headIconMap = headIcon;
                    tradeMsgExtra.nicknameMap = userName;
                    extraInfo = new Gson().toJson(tradeMsgExtra);
                }
                // The last argument is null for text; image sends instead pass null text and a
                // file URI. The message is not added to the list here; it appears only when it
                // comes back through onMessageReceived.
                ChatManager.sendGroupMessage(groupId, editText.getTextString(), extraInfo, null);
                editText.setText("");
                break;
            case R.id.chat_pic:
                // The picker is created once and kept; selected images are handled in
                // onActivityResult under PictureConfig.CHOOSE_REQUEST.
                if (picturePicker == null) {
                    picturePicker = new ImageUploader(this);
                }
                picturePicker.openImageGallery(9);
                break;
            default:
                break;
        }
    }

    /**
     * Filled once in initViews from the asset and released in onDestroy.
     */
    private List<OrderPageModel> orderStatusList;
    /**
     * The router of the first button of the matched page model; it is set to an empty string when
     * there is no order, which sends buy clicks to the create-order path.
     */
    private String actionCode;
    /**
     * Cached extra JSON shared by the text and image send paths.
     */
    private String extraInfo;
    private LoadingDialog dialog;

    // A trade card message reloads the order info
    private void handleTradeCardMessage(Message message) {
        // Messages without content never trigger a refresh.
        if (message.getContent() == null) {
            return;
        }
        if ("PJ:TradeCardMsg".equals(message.getObjectName())) {
            refreshTradeCard();
        }
    }

    /**
     * Requests group info for groupId through the base subscribe helper. A new card redraws the
     * header, runs the one-time party setup, and then either shows a plain buy button or picks an
     * order page model that sets the description and button. Called on every resume and for each
     * newly appended trade card message.
     */
    private void refreshTradeCard() {
        subscribe(OrderApi.getGroupInfoModel(groupId), new SingleCallback<ResponseModel<GoodsOrderModel>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onSuccess(ResponseModel<GoodsOrderModel> t) {
                // A response equal to the current card changes nothing, so repeated resumes cost
                // only the request.
                if (ObjectUtils.equal(t.data, tradeCard)) {
                    return;
                }
                showViewsById(R.id.chat_order_info);
                tradeCard = t.data;
                ImageLoader.load(tradeCard.goodsDetail.mainPicture, chatIcon);
                setTextById(R.id.chat_price, "\u00A5" + NumberUtils.formatCentsAsYuan(tradeCard.goodsDetail.goodsPrice));
                findRequiredView(R.id.chat_baoyou).setVisibility(tradeCard.goodsDetail.freeShipping ? View.VISIBLE : View.GONE);

                // This must come after tradeCard is assigned, because it reads the order detail
                // from it.
                applyOrderParty();

                // With no order, the header shows the goods name and a "buy now" button, and
                // actionCode is cleared so the click opens order creation.
                if (tradeCard.orderDetail == null) {
                    setTextById(R.id.chat_des, tradeCard.goodsDetail.goodsName);
                    setTextById(R.id.chat_buy, "立即购买");
                    showViewsById(R.id.chat_buy);
                    actionCode = "";
                    return;
                }

                // The last page model that matches the order state wins
                OrderPageModel orderPageModel = null;
                // orderStatus must contain the order's status, while each other list matches any
                // value when it is empty. For example, an entry with roleType [] and cancelType
                // [1] matches only orders whose cancelType is 1. Later matches overwrite earlier
                // ones, so more specific entries must come later in the asset to win.
                for (OrderPageModel pageModel : orderStatusList) {
                    if (!pageModel.orderStatus.contains(tradeCard.orderDetail.orderStatus)) {
                        continue;
                    }
                    if (ObjectUtils.collectionSize(pageModel.roleType) != 0 && !pageModel.roleType.contains(tradeCard.orderDetail.roleType)) {
                        continue;
                    }
                    if (ObjectUtils.collectionSize(pageModel.cancelType) != 0 && !pageModel.cancelType.contains(tradeCard.orderDetail.cancelType)) {
                        continue;
                    }
                    if (ObjectUtils.collectionSize(pageModel.orderAfterStatus) != 0 && !pageModel.orderAfterStatus.contains(tradeCard.orderDetail.orderAfterStatus)) {
                        continue;
                    }
                    if (ObjectUtils.collectionSize(pageModel.refundType) != 0 && !pageModel.refundType.contains(tradeCard.orderDetail.refundType)) {
                        continue;
                    }
                    if (ObjectUtils.collectionSize(pageModel.evaluationStatus) != 0 && !pageModel.evaluationStatus.contains(tradeCard.orderDetail.evaluationStatus)) {
                        continue;
                    }
                    orderPageModel = pageModel;
                }
                setTextById(R.id.chat_des, orderPageModel.title);
                String requiredView;
                // The chat button list is preferred and the list button is the fallback; only
                // index 0 of either is used.
                if (ObjectUtils.collectionSize(orderPageModel.chatBtn) == 0) {
                    requiredView = orderPageModel.listBtn.get(0).name;
                    actionCode = orderPageModel.listBtn.get(0).router;
                } else {
                    requiredView = orderPageModel.chatBtn.get(0).name;
                    actionCode = orderPageModel.chatBtn.get(0).router;
                }

                // An empty button name hides the button, but actionCode still holds that entry's
                // router.
                if (TextUtils.isEmpty(requiredView)) {
                    hideViewsById(R.id.chat_buy);
                } else {
                    showViewsById(R.id.chat_buy);
                    setTextById(R.id.chat_buy, requiredView);
                }

            }
        });
    }

    /**
     * Runs only on the first card. It requests the newest history page, and when an order exists
     * it sets the other party by role: if self is the buyer the other party is the seller,
     * otherwise the buyer. The flag is cleared even when there is no order.
     */
    private void applyOrderParty() {
        if (firstLoad) {
            // -1 is passed as the oldest message id for the first page.
            loadHistory(-1);
            if (tradeCard.orderDetail != null) {
                if (selfUserId.equals(tradeCard.orderDetail.buyerId)) {
                    otherUserId = tradeCard.orderDetail.sellerId;
                    otherNickname = tradeCard.orderDetail.sellerNickName;
                    otherHeadIcon = tradeCard.orderDetail.sellerHeadIcon;
                } else {
                    otherUserId = tradeCard.orderDetail.buyerId;
                    otherNickname = tradeCard.orderDetail.buyerNickName;
                    otherHeadIcon = tradeCard.orderDetail.buyerHeadIcon;
                }
                toolbarTitle.setText(otherNickname);
            }
            firstLoad = false;
        }
    }

    /**
     * Parses a GoodsMsgExtra JSON and takes as the other party a nicknameMap key that is not
     * selfUserId; if there are several such keys, the last one iterated wins. If the only key is
     * self, otherUserId keeps its old value. The icon is looked up with the same id.
     */
    private void applyExtraInfo(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        GoodsMsgExtra extraModel = new Gson().fromJson(extra, new TypeToken<GoodsMsgExtra>() {
        }.getType());
        if (extraModel != null && extraModel.nicknameMap != null) {
            Set<String> key = extraModel.nicknameMap.keySet();
            // An empty map leaves the party and the title as they are.
            if (key.size() == 0) {
                return;
            }
            for (String string : key) {
                if (!selfUserId.equals(string)) {
                    otherUserId = string;
                }
            }
            otherNickname = extraModel.nicknameMap.get(otherUserId);
            otherHeadIcon = extraModel.headIconMap.get(otherUserId);
            toolbarTitle.setText(otherNickname);
        }
    }

    /**
     * Text and image messages carry the party in their extra JSON, while trade card messages carry
     * the maps directly on CustomMessage; other types are ignored.
     */
    private void applyMessageParty(String objectName, MessageContent content) {
        switch (objectName) {
            case "RC:TxtMsg":
                applyExtraInfo(((TextMessage) content).getExtra());
                break;
            case "RC:ImgMsg":
                applyExtraInfo(((ImageMessage) content).getExtra());
                break;
            case "PJ:TradeCardMsg":
                CustomMessage model = (CustomMessage) content;
                if (model.nicknameMap == null) {
                    return;
                }
                Set<String> key = model.nicknameMap.keySet();
                if (key.size() == 0) {
                    return;
                }
                for (String aKey : key) {
                    if (!selfUserId.equals(aKey)) {
                        otherUserId = aKey;
                    }
                }
                otherNickname = model.nicknameMap.get(otherUserId);
                otherHeadIcon = model.headIconMap.get(otherUserId);
                toolbarTitle.setText(otherNickname);
                break;
            default:
                break;
        }
    }


    /**
     * Fetches up to ten group messages before the given id. The party is resolved from the first
     * list element only while otherUserId is empty, then the page is reversed and prepended so
     * that the list stays oldest-first, and the view scrolls to the newest message. Exceptions in
     * the callback are logged and errors are ignored.
     */
    public void loadHistory(int mOldestMessageId) {
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, groupId, mOldestMessageId, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> m) {
                        try {
                            if (ObjectUtils.collectionSize(m) > 0) {
                                if (TextUtils.isEmpty(otherUserId)) {
                                    // This is read before the reversal below, so it is the element
                                    // the client returned first.
                                    Message message = m.get(0);
                                    if (!TextUtils.isEmpty(message.getObjectName()) && message.getContent() != null) {
                                        applyMessageParty(message.getObjectName(), message.getContent());
                                    }
                                }

                                Collections.reverse(m);
                                messages.addAll(0, m);
                                adapter.notifyItemRangeInserted(0, m.size());
                                // After prepending, the view jumps to the last item, so the newest
                                // message is visible.
                                recyclerView.scrollToPosition(messages.size() - 1);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    private ImageUploader picturePicker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picture picker request is handled.
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            // The same extra as the text path is built here if it is still empty and the card is
            // loaded; otherwise images go out with whatever extraInfo holds.
            if (TextUtils.isEmpty(extraInfo) && tradeCard != null) {
                GoodsMsgExtra tradeMsgExtra = new GoodsMsgExtra();
                tradeMsgExtra.goodsMainPicture = tradeCard.goodsDetail.mainPicture;
                tradeMsgExtra.goodsName = tradeCard.goodsDetail.goodsName;
                Map<String, String> userName = new HashMap<>(2);
                userName.put(selfUserId, selfNickname);
                userName.put(otherUserId, otherNickname);
                Map<String, String> headIcon = new HashMap<>(2);
                headIcon.put(selfUserId, selfHeadIcon);
                headIcon.put(otherUserId, otherHeadIcon);
                tradeMsgExtra.headIconMap = headIcon;
                tradeMsgExtra.nicknameMap = userName;
                extraInfo = new Gson().toJson(tradeMsgExtra);
            }

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            for (LocalMedia localMedia : selectList) {
                ChatManager.sendGroupMessage(groupId, null, extraInfo, "file://" + (TextUtils.isEmpty(localMedia.getCompressPath()) ? localMedia.getRealPath() : localMedia.getCompressPath()));
            }
        }
    }

    /**
     * Bus subscriber for IM messages. Only messages whose target is this group and that have an
     * object name are handled; the second argument selects between appending and updating a row.
     */
    @Subscribe(2000)
    public void onMessageReceived(Message message, int left) {
        try {
            if (message == null || !groupId.equals(message.getTargetId())) {
                return;
            }

            if (!TextUtils.isEmpty(message.getObjectName())) {

                // 0 and 4 add a new message, 1 to 3 update one already shown
                switch (left) {
                    case 4:
                        // Only this case also checks for a trade card message, which triggers
                        // refreshTradeCard.
                        messages.add(message);
                        adapter.notifyItemInserted(messages.size() - 1);
                        recyclerView.scrollToPosition(messages.size() - 1);
                        handleTradeCardMessage(message);
                        break;

                    case 1:
                    case 2:
                    case 3:
                        // A linear search by message id finds the shown row, and the code is
                        // passed as a change payload. Nothing happens when the message is not in
                        // the list.
                        for (int i = 0; i < messages.size(); i++) {
                            if (message.getMessageId() == messages.get(i).getMessageId()) {
                                adapter.notifyItemChanged(i, left);
                                return;
                            }
                        }
                        break;

                    case 0:
                        messages.add(message);
                        adapter.notifyItemInserted(messages.size() - 1);
                        recyclerView.scrollToPosition(messages.size() - 1);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Serves both the self and the other layout, binding a time divider, the avatar, the read
     * status for own messages, and either a text or an image bubble.
     */
    private class MessageHolder extends CoreHolder<Message> {

        private final AppCompatImageView avatarView;
        private final TextView timeView;
        private final TextView statusView;
        private final TextView contentView;
        private final AppCompatImageView pictureView;

        public MessageHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.chat_icon);
            timeView = itemView.findViewById(R.id.chat_time);
            statusView = itemView.findViewById(R.id.chat_status);
            contentView = itemView.findViewById(R.id.chat_content);
            // Text bubbles are capped at the width computed in initViews.
            contentView.setMaxWidth(bubbleMaxWidth);
            pictureView = itemView.findViewById(R.id.chat_pic);
        }

        @Override
        public void bindData(Message data, int position) {
            //时间
            if (position > 0 && data.getSentTime() - messages.get(position - 1).getSentTime() <= 60 * 60 * 1000L) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setText(TimeFormatUtils.formatDateTime(data.getSentTime()));
                timeView.setVisibility(View.VISIBLE);
            }

            // Messages from others get the other party's icon and no status; own messages show
            // read or unread, with the selected state telling the two apart.
            if (!ObjectUtils.equal(data.getSenderUserId(), selfUserId)) {
                ImageLoader.load(otherHeadIcon, avatarView);
                statusView.setVisibility(View.GONE);
            } else {
                ImageLoader.load(selfHeadIcon, avatarView);

                if (data.getReceivedStatus().isRead()) {
                    statusView.setText("已读");
                    statusView.setSelected(true);
                } else if (!data.getReceivedStatus().isRead()) {
                    statusView.setText("未读");
                    statusView.setSelected(false);
                }
                statusView.setVisibility(View.VISIBLE);
            }
            //内容
            switch (data.getObjectName()) {
                case "RC:TxtMsg":
                    contentView.setText(((TextMessage) data.getContent()).getContent());
                    contentView.setVisibility(View.VISIBLE);
                    pictureView.setVisibility(View.GONE);
                    break;

                case "RC:ImgMsg":
                    contentView.setVisibility(View.GONE);
                    pictureView.setVisibility(View.VISIBLE);

                    // Without content or a thumbnail URI the bind returns before sizing, with the
                    // picture view already made visible.
                    if (data.getContent() == null) {
                        return;
                    }
                    Uri thumUri = ((ImageMessage) data.getContent()).getThumUri();
                    if (thumUri == null) {
                        return;
                    }
                    String thumString = thumUri.toString();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;//只读取图片尺寸和类型信息
                    if (thumString.startsWith("file://")) {
                        thumString = thumString.replace("file://", "");
                    }
                    BitmapFactory.decodeFile(thumString, options);
                    float maxW = DensityUtil.imageMaxSize;
                    int newWidth;
                    int newHeight;
                    float scale;
                    // The longer side is scaled to DensityUtil.imageMaxSize and the ratio is kept.
                    // With a max of 400, a 200x100 thumbnail gets scale 2 and becomes 400x200, and
                    // a 100x300 one gets scale 1.333 and becomes 133x400.
                    if (options.outWidth >= options.outHeight) {
                        scale = maxW / options.outWidth;
                        newHeight = (int) (options.outHeight * scale);
                        newWidth = (int) maxW;
                    } else {
                        scale = maxW / options.outHeight;
                        newHeight = (int) maxW;
                        newWidth = (int) (options.outWidth * scale);
                    }
                    ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
                    layoutParams.width = newWidth;
                    layoutParams.height = newHeight;
                    pictureView.setLayoutParams(layoutParams);

                    // The loader ratio is never below 0.2; for example, a scale of 0.1 is passed
                    // as 0.2, while 1.5 is passed unchanged.
                    float radio = Math.max(0.2F, scale);
                    ImageLoader.loadWithSize(thumString, pictureView, radio, layoutParams.width, layoutParams.height);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Shows trade card messages, binding the title and content of their CustomMessage.
     */
    private class CardHolder extends CoreHolder<Message> {

        public CardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            if (itemView.getTag() == null) {

            }
        }

        @Override
        public void bindData(Message data, int position) {
            if (data == null || data.getContent() == null) {
                return;
            }
            CustomMessage model = (CustomMessage) data.getContent();
            setTextById(R.id.card_title, model.title);
            setTextById(R.id.card_content, model.content);
        }
    }

    /**
     * Chooses a layout per message type and sender, and binds rows from the shared messages
     * vector.
     */
    private class MessageAdapter extends RecyclerView.Adapter<CoreHolder<Message>> {
        private static final int TYPE_SELF = 0;
        private static final int TYPE_OTHER = 1;
        private static final int TYPE_CARD = 2;

        @Override
        public void onBindViewHolder(@NonNull CoreHolder<Message> holder, int position) {
            holder.bindData(messages.get(position), position);
        }

        @Override
        public void onBindViewHolder(@NonNull CoreHolder<Message> holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // With no payload the row is fully rebound; with any payload only the status view is
            // reset to "unread" and deselected.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.setTextById(R.id.chat_status, "未读");
                holder.setSelected(R.id.chat_status, false);
            }
        }

        @NonNull
        @Override
        public CoreHolder<Message> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Unknown view types, such as the -1 returned for unhandled object names, fall back to
            // the other-party layout.
            switch (viewType) {
                case TYPE_SELF:
                    return new MessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_chat_item_self, parent, false));
                case TYPE_OTHER:
                    return new MessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_chat_item_other, parent, false));
                case TYPE_CARD:
                    return new CardHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_chat_item_card, parent, false));
                default:
                    return new MessageHolder(LayoutInflater.from(getContext()).inflate(R.layout.app_frg_chat_item_other, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Text and image messages are placed by sender id, and trade cards get their own card
            // layout.
            switch (messages.get(position).getObjectName()) {
                case "RC:TxtMsg":
                case "RC:ImgMsg":
                    return selfUserId.equals(messages.get(position).getSenderUserId()) ? TYPE_SELF : TYPE_OTHER;
                case "PJ:TradeCardMsg":
                    return TYPE_CARD;
                default:
                    return -1;
            }
        }
    }
}
