package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * Whether the My page shows a new salary statement.
 */
public class AppNewBean implements Serializable {

    private boolean salaryFlag;

    public boolean getSalaryFlag() {
        return salaryFlag;
    }

    public void setSalaryFlag(boolean salaryFlag) {
        this.salaryFlag = salaryFlag;
    }
}
