/*
 * Extends the SDK contract with three role reports: login, level up and creation. Each report
 * takes the current Activity and the role's data.
 */
package app.sdk.listener;

import android.app.Activity;

import com.cybenia.sdk.model.RoleData;

public interface RoleListener extends GameListener {
    /**
     * 角色登录
     */
    void submitRoleLogin(Activity context, RoleData data);

    /**
     * 角色等级更新
     */
    void submitRoleLevelUp(Activity context, RoleData roleData);

    /**
     * 角色创建
     */
    void submitRoleCreate(Activity context, RoleData data);

}
