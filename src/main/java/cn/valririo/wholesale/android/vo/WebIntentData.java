/*
 * Holds one code string, which Gson writes out under a "code" key.
 */
package cn.valririo.wholesale.android.vo;

public final class WebIntentData {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
