/*
 * Response to a share setup request. On top of BaseResp, it carries an anchor flag, two
 * authorization flags, a gold unit, a scope string and two string-rule lists. The constructor's
 * defaults hold until a setter replaces them: both authorization flags are true, scope is
 * "user_info", goldUnit is empty and both lists are empty.
 */
package com.rensatro.tklive.model;

import java.util.ArrayList;
import java.util.List;

public class ShareInitResp extends BaseResp {

    private boolean is_anchor;

    /**
     * need_auth and needAuth are two separate fields, each with its own getter and setter. Setting
     * one leaves the other unchanged, and both start true.
     */
    private boolean need_auth;
    private boolean needAuth;

    private String goldUnit;

    private List<String> bean_rules;

    private String scope;

    private List<String> rules;

    public ShareInitResp() {
        need_auth = true;
        needAuth = true;
        goldUnit = "";
        scope = "user_info";
        rules = new ArrayList<>();
        bean_rules = new ArrayList<>();
    }

    public final boolean is_anchor() {
        return is_anchor;
    }

    public final void set_anchor(boolean is_anchor) {
        this.is_anchor = is_anchor;
    }

    public final boolean getNeed_auth() {
        return need_auth;
    }

    public final void setNeed_auth(boolean need_auth) {
        this.need_auth = need_auth;
    }

    public final boolean getNeedAuth() {
        return needAuth;
    }

    public final void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public final String getGoldUnit() {
        return goldUnit;
    }

    public final void setGoldUnit(String goldUnit) {
        this.goldUnit = goldUnit;
    }

    public final List<String> getBean_rules() {
        return bean_rules;
    }

    public final void setBean_rules(List<String> bean_rules) {
        this.bean_rules = bean_rules;
    }

    public final String getScope() {
        return scope;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    public final List<String> getRules() {
        return rules;
    }

    public final void setRules(List<String> rules) {
        this.rules = rules;
    }
}
