/*
 * Lists delivery addresses from OrderInfo records, each row showing the address, recipient, post
 * and phone joined by spaces. The entry whose default flag is "1" gets a filled select icon. The
 * view holder itself is the click listener for the edit text, delete text and select icon. It
 * forwards the OrderInfo bound to its row to the matching AddressActionListener method.
 */
package com.obdera.taizhou.shopping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.taizhou.R;
import com.obdera.taizhou.shopping.model.OrderInfo;

import java.util.List;

/**
 * 购物模块中的地址列表适配器
 */
public class ShoppingAddressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; setItems swaps the reference without copying.
     */
    private List<OrderInfo> items;
    public AddressActionListener listener;

    public ShoppingAddressAdapter(Context context, List<OrderInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<OrderInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the OrderInfo at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder = null;
        if (convertView == null) {
            holder = new AddressViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_address_layout, null);
            holder.addressText = (TextView) convertView.findViewById(R.id.receiveAddress);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_address_unselect);
            holder.editText = (TextView) convertView.findViewById(R.id.addressEdit);
            holder.deleteText = (TextView) convertView.findViewById(R.id.addressDelete);
            holder.defaultText = (TextView) convertView.findViewById(R.id.defaultAddress);

            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }
        // 地址信息
        holder.item = items.get(position);
        if (holder.item != null) {
            // For example fields A, B, C and D give the text "A B C D".
            String address =
                    holder.item.getPostAddress() + " " + holder.item.getReceiveUser() + " " + holder.item.getPost() + " "
                            + holder.item.getTel();
            holder.addressText.setText(address);
        }

        // 默认地址显示选中图标
        if (TextUtils.equals(holder.item.getDefaultAddress(), "1")) {
            holder.selectIcon.setBackgroundResource(R.drawable.fill_in_address_select);
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.fill_in_address_unselect);
        }
        // 编辑
        holder.editText.setText("编辑");
        // 删除
        holder.deleteText.setText("删除");
        // 默认地址
        holder.defaultText.setText("设为默认地址");
        // One holder handles all three views and tells them apart by id in onClick.
        holder.editText.setOnClickListener(holder);
        holder.deleteText.setOnClickListener(holder);
        holder.selectIcon.setOnClickListener(holder);
        return convertView;
    }

    final class AddressViewHolder implements View.OnClickListener {
        private TextView addressText, editText, deleteText, defaultText;
        private ImageView selectIcon;
        private OrderInfo item;

        @Override
        public void onClick(View v) {
            // Each case passes the holder's current item. setListener must be called before any of
            // these views is clicked. The default-address text has no click listener attached, so
            // only the three ids reach here.
            switch (v.getId()) {
            // 单选框选择
            case R.id.iv_address_unselect:
                listener.onSelect(item);
                break;
            // 编辑
            case R.id.addressEdit:
                listener.onEdit(item);
                break;
            // 删除
            case R.id.addressDelete:
                listener.onDelete(item);
                break;

            default:
                break;
            }
        }
    }

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public interface AddressActionListener {
        void onSelect(OrderInfo item);

        void onEdit(OrderInfo item);

        void onDelete(OrderInfo item);
    }
}
