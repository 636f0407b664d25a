/*
 * Lists black-bean products and shows the pay outcome. onCreateView starts loadProducts, whose
 * callback parses the list and posts showProducts to the main thread, which adds one button per
 * product tagged with its ProductItem. A product click builds a PayInfo and launches the pay
 * screen with REQUEST_PAY, and onActivityResult then prints the order id and message. The back
 * area pops this page off the parent's navigator.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.model.ProductListResult.ProductItem;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.util.List;

import org.json.JSONException;

/**
 * The black-bean products, a button each (price and beans). A chosen product is paid through
 * AtyPay, started by the parent FrgRecharge so the result comes back here through its navigator.
 */
public class FrgBlackBeanRechargeDetail extends FrgBase implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult; results with any other code are ignored.
     */
    private static final int REQUEST_PAY = 1;

    private View backArea;
    private ViewGroup productList;
    private TextView payResultText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_black_bean_detail"), null);
        backArea = view.findViewById(ResourceUtil.getId("lyt_backArea"));
        backArea.setOnClickListener(this);
        productList = (ViewGroup) view.findViewById(ResourceUtil.getId("lyt_products"));
        payResultText = (TextView) view.findViewById(ResourceUtil.getId("tv_payResult"));
        // Products are fetched again every time the view is created.
        loadProducts();
        return view;
    }

    private void loadProducts() {
        ServerApi.getInstance().getBlackBeanList(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsing happens in the callback; only the view changes are posted to the
                    // main thread.
                    final List<ProductItem> products = ResponseParser.parseProductList(result).getProductList();
                    MainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            showProducts(products);
                        }
                    });
                } catch (JSONException e) {
                    // A parse error reuses the failure path with state -2 and its status message,
                    // so both cases end in the same toast.
                    onFailure(-2, ResponseParser.getStatusMessage(-2), result);
                }
            }

            @Override
            public void onFailure(int state, String message, String result) {
                // Failure only shows a toast; the list stays empty and nothing retries.
                ToastUtil.show(message);
            }
        });
    }

    private void showProducts(List<ProductItem> products) {
        for (ProductItem item : products) {
            Button button = new Button(activity);
            // Each label formats price, number and added beans, in that order.
            button.setText(ResourceUtil.getFormatString("ml_format_black_bean_product",
                    item.getPrice(), item.getNumber(), item.getAddBlackBean()));
            button.setTag(item);
            button.setOnClickListener(this);
            productList.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        // Assumes this page sits inside FrgRecharge; getParentFragment is cast without a check.
        if (v == backArea) {
            ((FrgRecharge) getParentFragment()).getNavigator().popBackStack();
        } else {
            ProductItem item = (ProductItem) v.getTag();
            PayInfo payInfo = new PayInfo();
            // The order id is BB followed by the current time in milliseconds.
            payInfo.setOrderID("BB" + System.currentTimeMillis());
            payInfo.setPrice(item.getPrice());
            payInfo.setProductId(item.getId());
            payInfo.setProductName(ResourceUtil.getFormatString("ml_format_black_bean",
                    item.getNumber() + item.getAddBlackBean()));
            // Started from the parent fragment, not this one, with REQUEST_PAY as the code.
            getParentFragment().startActivityForResult(AtyPay.intent(activity, payInfo), REQUEST_PAY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, since AtyPay always answers RESULT_CANCELED; a null data
        // intent leaves the text unchanged.
        if (requestCode == REQUEST_PAY && data != null) {
            payResultText.setText(ResourceUtil.getFormatString("ml_format_pay_result",
                    data.getStringExtra("orderId"), data.getStringExtra("msg")));
        }
    }
}
