package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

/**
 * Whether the My page shows a new salary statement.
 */
public class AppNewBean implements Serializable {

    private int salaryFlag;

    public int getSalaryFlag() {
        return salaryFlag;
    }

    public void setSalaryFlag(int salaryFlag) {
        this.salaryFlag = salaryFlag;
    }
}
