package cn.belvivo.map.api.sctx.model;

import java.io.Serializable;
import java.util.List;

/** A drive the backend planned for an order, step by step. */
public class DrivePathBean implements Serializable {
    private List<StepBean> steps;

    public List<StepBean> getSteps() { return steps; }
    public void setSteps(List<StepBean> steps) { this.steps = steps; }
}
