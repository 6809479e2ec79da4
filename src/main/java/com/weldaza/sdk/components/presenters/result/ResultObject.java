/*
 * One row of the result list: `left` holds the label and `right` the value, with an optional
 * `rightBottom` line. The getters turn null into an empty string, so callers never receive null.
 */
package com.weldaza.sdk.components.presenters.result;

class ResultObject {

    private String left;
    private String right;
    private String rightBottom;

    ResultObject(String left, String right) {
        this.left = left;
        this.right = right;
    }

    ResultObject(String left, String right, String rightBottom) {
        this.left = left;
        this.right = right;
        this.rightBottom = rightBottom;
    }

    public String getLeft() {
        return left == null ? "" : left;
    }

    public String getRight() {
        return right == null ? "" : right;
    }

    public String getRightBottom() {
        return rightBottom == null ? "" : rightBottom;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setRightBottom(String rightBottom) {
        this.rightBottom = rightBottom;
    }

}
