/*
 * Plain holder for a result's code, message, data and time. The code starts at -1 and the message
 * at an empty string, and toString prints all four fields.
 */
package app.state;

public class ResultInfo {
    public String msg = "";
    public int code = -1;
    public String data;
    public String time;

    @Override
    public String toString() {
        return "ResultInfo [code=" + code + ", msg=" + msg + ", data=" + data
                + ", time=" + time + "]";
    }


}
