/*
 * Holds one sub-classification record as eight string fields, filled through final setters and
 * read back through toString. The class is final and serializable, and no field is validated, so
 * any of them may stay null.
 */
package cn.zenrevik.base.bean.evbevik;

import java.io.Serializable;

public
final class EvbeVikSubClassifyBean implements Serializable {
    private String urlType;
    private String className;
    private String classStatus;
    private String id;
    private String classDesc;
    private String classSort;
    private String categoryId;
    private String classifyImg;

    @Override
    public String toString() {
        // The text starts and ends with a newline and uses the label SubClassifyInfo. Each field
        // is printed as name='value' in declaration order, separated by a comma and a space. A
        // field that was never set prints as 'null', for example id='null'.
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("SubClassifyInfo{");
        sb.append("urlType='");
        sb.append(this.urlType);
        sb.append("', ");
        sb.append("className='");
        sb.append(this.className);
        sb.append("', ");
        sb.append("classStatus='");
        sb.append(this.classStatus);
        sb.append("', ");
        sb.append("id='");
        sb.append(this.id);
        sb.append("', ");
        sb.append("classDesc='");
        sb.append(this.classDesc);
        sb.append("', ");
        sb.append("classSort='");
        sb.append(this.classSort);
        sb.append("', ");
        sb.append("categoryId='");
        sb.append(this.categoryId);
        sb.append("', ");
        sb.append("classifyImg='");
        sb.append(this.classifyImg);
        sb.append("'}");
        sb.append("\n");
        return sb.toString();
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final void setClassDesc(String classDesc) {
        this.classDesc = classDesc;
    }

    public final void setClassName(String className) {
        this.className = className;
    }

    public final void setClassSort(String classSort) {
        this.classSort = classSort;
    }

    public final void setClassStatus(String classStatus) {
        this.classStatus = classStatus;
    }

    public final void setId(String id) {
        this.id = id;
    }
}
