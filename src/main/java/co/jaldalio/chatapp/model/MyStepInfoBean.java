/*
 * Holds a step's name, a bottom name and a status value.
 */
package co.jaldalio.chatapp.model;

public class MyStepInfoBean {
    private String Name;
    private String bottomName;
    /**
     * Typed as raw Enum, so any enum constant is accepted, not only StepStatus.
     */
    private Enum status;

    /**
     * The parameter is lowercase while the field is capitalised, so a bare Name refers to the
     * field.
     */
    public MyStepInfoBean(String name, String bottomName, Enum status) {
        Name = name;
        this.bottomName = bottomName;
        this.status = status;
    }

    public String getBottomName() {
        return bottomName;
    }

    public void setBottomName(String bottomName) {
        this.bottomName = bottomName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Enum getStatus() {
        return status;
    }

    public void setStatus(Enum status) {
        this.status = status;
    }

    public static enum StepStatus {COMPLETED, UNCOMPLETED,COMPLETING}//已完成，未完成，正在完成
}
