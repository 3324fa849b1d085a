/*
 * Holds a login event as two nullable strings, login type and status, plus extras in the inherited
 * data slot. It is filled by the three-argument constructor or by the setters.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * LoginEventModel
 * 登录事件实体
 *
 */
public class LoginEventModel extends BaseEventModel {

    /**
     * 登录类型
     */
    @Nullable
    public String loginType;

    /**
     * 是否登录成功
     */
    @Nullable
    public String status;

    /**
     * Leaves both strings and data null.
     */
    public LoginEventModel() {
    }


    /**
     * @param loginType 登录平台
     * @param status    登录状态
     * @param otherData 附加属性
     */
    public LoginEventModel(String loginType, String status, JSONObject otherData) {
        this.loginType = loginType;
        this.status = status;
        setData(otherData);
    }

    @Nullable
    public String getLoginType() {
        return loginType;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    public void setLoginType(@Nullable String loginType) {
        this.loginType = loginType;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows the two fields but not the extras.
        return "SELoginEventModel{" +
                "loginType='" + loginType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
