/*
 * Holds one wallet bill record decoded by Gson from a JSON array and turns its raw string codes
 * into display values. The two codes type and status drive the display methods: getAmount picks a
 * sign, getAmountFontColor a color, getTitle a heading and getIcon a drawable, while isShowTip,
 * getTip and isShowItem decide what extra text appears and whether the row is shown. Colors and
 * drawables are read through AppContext.instance(), so those methods need the application instance
 * to exist. Every method that reads type dereferences it, so a record without type throws
 * NullPointerException there.
 */
package tv.quateza.data.entity;

import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import tv.quateza.AppContext;
import tv.quateza.R;
import tv.quateza.utils.StringUtils;
import tv.quateza.utils.TimeUtils;

public class BillEntity {
    private String cashdealid;
    private String loginid;
    private String loginname;
    private String channel;
    private String type;
    private String status;
    private String pingpp_id;
    private String is_done;
    private String update_at;
    private String create_at;
    private String order_no;
    private String transaction_no;
    /**
     * Kept as the raw text from the JSON and only formatted on read, through
     * StringUtils.fromFenToYuan in getAmount.
     */
    private String pay_amount;

    /**
     * Gson maps the JSON by field name, so keys must match the field names such as pay_amount and
     * create_at. Any exception while logging or decoding is logged and swallowed, and the method
     * then returns null, so callers check for null instead of catching.
     */
    public static List<BillEntity> parse(String jsonString) {
        List<BillEntity> resList = null;
        try {
            LogUtils.i(jsonString);
            Gson gson = new Gson();
            Type type = new TypeToken<List<BillEntity>>() {
            }.getType();
            resList = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return resList;
    }

    public String getCashdealid() {
        return cashdealid;
    }

    public void setCashdealid(String cashdealid) {
        this.cashdealid = cashdealid;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getTransaction_no() {
        return transaction_no;
    }

    public void setTransaction_no(String transaction_no) {
        this.transaction_no = transaction_no;
    }

    public String getPingpp_id() {
        return pingpp_id;
    }

    public void setPingpp_id(String pingpp_id) {
        this.pingpp_id = pingpp_id;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getIs_done() {
        return is_done;
    }

    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    /**
     * Formats create_at through TimeUtils.formatISODate; the raw string is still available from
     * getCreate_at.
     */
    public String getCreateDate() {
        return TimeUtils.formatISODate(create_at);
    }

    // 0发包,1收包,2提现,提现需要处理状态
    public String getAmount() {
        // The empty prefix is the fallback, so any combination not matched below shows the amount
        // unsigned.
        String prefix = "";
        // Example: type "1" with pay_amount "1050" returns "+" followed by what fromFenToYuan
        // makes of "1050". Types "0" and "2" with status "0" or "1" get "-", and status "2" under
        // either type keeps no sign.
        switch (type) {
            case "0":
                switch (status) {
                    case "0":
                    case "1":
                        prefix = "-";
                        break;
                }
                break;
            case "1":
                prefix = "+";
                break;
            case "2":
                switch (status) {
                    case "0":
                        prefix = "-";
                        break;
                    case "1":
                        prefix = "-";
                        break;
                }
                break;
        }
        return prefix + StringUtils.fromFenToYuan(pay_amount);
    }

    public int getAmountFontColor() {
        // -1 is kept when no case matches, for example type "0" with status "3"; as an Android
        // color int, -1 is opaque white.
        int color = -1;
        // Types "0" and "2" share one mapping: status "1" uses the darker gray_464646, and
        // statuses "0" and "2" use gray_969696. Type "1" is always main_red, and status is not
        // read for it.
        switch (type) {
            case "0":
                switch (status) {
                    case "0":
                        color = AppContext.instance().getResources().getColor(R.color.gray_969696);
                        break;
                    case "1":
                        color = AppContext.instance().getResources().getColor(R.color.gray_464646);
                        break;
                    case "2":
                        color = AppContext.instance().getResources().getColor(R.color.gray_969696);
                        break;
                }
                break;
            case "1":
                color = AppContext.instance().getResources().getColor(R.color.main_red);
                break;
            case "2":
                switch (status) {
                    case "0":
                        color = AppContext.instance().getResources().getColor(R.color.gray_969696);
                        break;
                    case "1":
                        color = AppContext.instance().getResources().getColor(R.color.gray_464646);
                        break;
                    case "2":
                        color = AppContext.instance().getResources().getColor(R.color.gray_969696);
                        break;
                }
                break;
        }
        return color;
    }

    public String getTitle() {
        // An empty title comes back for an unknown type, or for type "2" with a status outside 0
        // to 2.
        String title = "";
        switch (type) {
            case "0":
            case "1":
                // Types "0" and "1" both show loginname without reading status; only type "2"
                // derives its title from status.
                title = loginname;
                break;
            case "2":
                switch (status) {
                    case "0":
                        title = "提现处理中..";
                        break;
                    case "1":
                        title = "提现成功";
                        break;
                    case "2":
                        title = "提现失败";
                        break;
                }
                break;
        }
        return title;
    }

    public Drawable getIcon() {
        // Only type "2" gets the money icon. Every other value, including unknown ones, gets
        // ic_fragment_wallet_bill_item_red.
        return type.equals("2") ?
                AppContext.instance().getResources().getDrawable(R.mipmap.ic_fragment_wallet_bill_item_money) :
                AppContext.instance().getResources().getDrawable(R.mipmap.ic_fragment_wallet_bill_item_red);
    }

    /**
     * Returns true for types "0" and "1" without looking at status, so a tip can be requested
     * whose text from getTip is empty, as it always is for type "1".
     */
    public boolean isShowTip() {
        switch (type) {
            case "0":
            case "1":
                return true;
            default:
                return false;
        }
    }

    public String getTip() {
        String tip = "";
        switch (type) {
            case "0":
                switch (status) {
                    case "0":
                        tip = "发红包未支付";
                    // Status "0" falls through into this case, which only breaks, so the unpaid
                    // text set above is kept. Status "1" itself leaves tip empty.
                    case "1":
                        break;
                    case "2":
                        tip = "发红包失败";
                        break;
                }
                break;
            case "1":
                break;
            case "2":
                break;
        }
        return tip;
    }

    public boolean isShowItem() {
        // Hides exactly the rows with type "0" and status "0", the same combination for which
        // getTip produces its unpaid text. Because && short-circuits, status is only dereferenced
        // when type is "0".
        return !(type.equals("0") && status.equals("0"));
    }

}
