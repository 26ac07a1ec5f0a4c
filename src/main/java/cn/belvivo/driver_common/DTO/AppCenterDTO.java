package cn.belvivo.driver_common.DTO;

import java.io.Serializable;

public class AppCenterDTO implements Serializable {
}
