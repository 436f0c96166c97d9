/*
 * Shows a product tip card in a chat with an image, name and price, plus a send-link action.
 * updateView stores the bound message and position, and onClick reads that message later, so a tap
 * only works after a bind. A tap on the send link turns the tip into room-product content and
 * sends it as JSON through FragmentChat.
 */
package cn.norvero.bdlsspace.modules.chat.viewHolders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.chat.fragments.FragmentChat;

import com.caltevan.akario.model.ChatMessage;
import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.ProductTipData;
import com.caltevan.akario.model.contentdata.RoomProductContentData;
import com.caltevan.utils.ImageController;

@AnalystInstrumented
public class ProductTipChatViewHolder extends BaseChatViewHolder implements View.OnClickListener {
	/**
	 * Message of the last bind; onClick reads it to build what gets sent.
	 */
	protected ChatMessage chatMessage;
	protected int position;
	protected Context context;

	private ImageView iv_product;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_send_link;

	private FragmentChat fragmentChat;

	public ProductTipChatViewHolder(View itemView, FragmentChat fragmentChat) {
		super(itemView);
		this.context = itemView.getContext();

		iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
		tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		tv_price = (TextView) itemView.findViewById(R.id.tv_price);
		tv_send_link = (TextView) itemView.findViewById(R.id.tv_send_link);

		tv_send_link.setOnClickListener(this);
		this.fragmentChat = fragmentChat;
	}

	public void updateView(ChatMessage message, int pos) {
		super.updateView(message, pos);
		this.chatMessage = message;
		this.position = pos;
		// Content data is expected to be ProductTipData; any other type throws ClassCastException
		// here.
		ProductTipData data = (ProductTipData) message.getContentData();
		// String.valueOf shows a null name or price as the text "null".
		tv_name.setText(String.valueOf(data.getName()));
		tv_price.setText(String.valueOf(data.getPrice()));
		ImageController.setImageThumbnail(context, iv_product, data.getPreview(), R.drawable.ic_launcher);

	}

	@Override
	public void onClick(View view) {
		EventTraceAnalyst.onClickEventEnter(view, this);
		// Sends only when a fragment was supplied and the bound message is of the product-tip
		// type; the tip's string form is wrapped as room-product content and sent as a JSON
		// string.
		if (fragmentChat != null && ContentData.ContentType.TYPE_PRODUCT_TIP.equals(chatMessage.getMessageType())) {
			fragmentChat.sendTextJsonString(new RoomProductContentData(((ProductTipData) chatMessage.getContentData()).toString()).toString(), false, true);
		}
		EventTraceAnalyst.onClickEventExit();
	}
}
