/*
 * Pairs a Report with a RoleMessage in one mutable holder; the constructor sets both, and each has
 * a plain getter and setter with no checks, so either may be null.
 */
package com.plugin.sy.base.model;

import com.plugin.sy.base.core.fun.report.Report;
import com.plugin.sy.base.core.model.RoleMessage;

public class ReportEventBean {

    private Report report;
    private RoleMessage roleMessage;

    public ReportEventBean(Report report, RoleMessage roleMessage) {
        this.report = report;
        this.roleMessage = roleMessage;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public RoleMessage getRoleMessage() {
        return roleMessage;
    }

    public void setRoleMessage(RoleMessage roleMessage) {
        this.roleMessage = roleMessage;
    }
}
