/*
 * Decodes the optional sections of a response's Body into schema fields through ABSIO, using the
 * same keys and schema types as PaymentBodyResponse. It logs the full JSON, and also the Body
 * text, before decoding. Each section is decoded only when its key is in Body, so missing sections
 * leave their fields unchanged. The getters and public fields are read after bodyReadFrom has run.
 */
package com.taltevo.android.core;

import com.iapppay.interfaces.network.framwork.ABSIO;
import com.iapppay.interfaces.network.framwork.Response;
import com.iapppay.interfaces.network.protocol.schemas.Account_Schema;
import com.iapppay.interfaces.network.protocol.schemas.Open_Schema;
import com.iapppay.interfaces.network.protocol.schemas.Order_Schema;
import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;
import com.iapppay.interfaces.network.protocol.schemas.User_Schema;
import com.iapppay.interfaces.network.protocol.schemas.View_Schema;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfoResponse extends Response {
    public final Open_Schema getOpen() {
        return this.open;
    }

    public final Account_Schema getAccountInfo() {
        return this.accountInfo;
    }

    /**
     * Mutable static key shared by all instances of this class; changing it redirects the User
     * lookup.
     */
    public static String      userKey        = "User";
    // 账户信息Key
    public static String      accountInfoKey = "AccountInfo";

    private final String      tag            = PaymentInfoResponse.class.getSimpleName();
    private User_Schema       user           ;
    private Account_Schema    accountInfo    ;
    public Order_Schema       orderInfo      ;
    public Paytype_Schema[]   payTypes       ;
    public View_Schema        view           ;
    public Open_Schema        open           ;

    /*
     * (non-Javadoc)
     * @see com.iapppay.interfaces.network.framwork.Response#bodyReadFrom(org.
     * json.JSONObject)
     */
    @Override
    public void bodyReadFrom(JSONObject json) {
        // A null json is skipped for both logging and parsing.
        if(null != json) {
            Logger.log("json :" + json.toString());
        }
        // Any JSONException stops parsing at the section that failed. Sections already decoded
        // stay set, and the stack trace is printed instead of rethrown.
        try {
            if (null != json && json.has("Body")) {
                // getJSONObject throws when Body is not a JSON object, so body is non-null on the
                // following lines.
                JSONObject body = json.getJSONObject("Body");
                // Body is logged before decoding, so its text appears in the log even when a later
                // section fails.
                Logger.log("body :" + body.toString());
                if (body.has(PaymentInfoResponse.userKey)) {
                    user = (User_Schema) ABSIO.decodeSchema(User_Schema.class, body.getJSONObject(PaymentInfoResponse.userKey));
                }
                if (body.has(accountInfoKey)) {
                    accountInfo = (Account_Schema) ABSIO.decodeSchema(Account_Schema.class, body.getJSONObject(PaymentInfoResponse.accountInfoKey));
                }
                if (body.has("OrderInfo")) {
                    orderInfo = (Order_Schema) ABSIO.decodeSchema(Order_Schema.class, body.getJSONObject("OrderInfo"));
                }
                if (body.has("RechrTypeList")) {
                    // The list is decoded from the body object, as in PaymentBodyResponse.
                    payTypes = (Paytype_Schema[]) ABSIO.decodeSchemaArray(Paytype_Schema.class, "RechrTypeList", body);
                }
                if (body.has("View")) {
                    view = (View_Schema) ABSIO.decodeSchema(View_Schema.class, body.getJSONObject("View"));
                }
                if (body.has("Open")) {
                    open = (Open_Schema) ABSIO.decodeSchema(Open_Schema.class, body.getJSONObject("Open"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until a Body with the User key has been decoded.
     */
    public final User_Schema getUser() {
        return this.user;
    }

    public final Order_Schema getOrderInfo() {
        return this.orderInfo;
    }
}
