/*
 * Holds a registration event as two nullable strings, registration type and status, plus extras in
 * the inherited data slot. It is filled by the constructor or by the setters.
 */
package analytics.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * RegisterEventModel
 * 注册事件实体
 */
public class RegisterEventModel extends BaseEventModel {

    /**
     * 注册类型
     */
    @Nullable
    public String regType;

    /**
     * 是否注册成功
     */
    @Nullable
    public String status;


    /**
     * Leaves both strings and data null.
     */
    public RegisterEventModel() {
    }

    /**
     * @param regType   注册类型
     * @param status    注册状态
     * @param otherData 附加参数
     */
    public RegisterEventModel(String regType, String status, JSONObject otherData) {
        this.regType = regType;
        this.status = status;
        // otherData goes to the base-class data, separate from regType and status.
        setData(otherData);
    }

    @Nullable
    public String getRegType() {
        return regType;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    public void setRegType(@Nullable String regType) {
        this.regType = regType;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows regType and status only.
        return "SERegisterEventModel{" +
                "regType='" + regType + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
