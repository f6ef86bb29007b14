/*
 * Plain mutable holder for one API response's status, code, message, data and token.
 */
package unnamed;

/**
 * 接口响应结果
 *
 */
public class ApiResult {
    public int status;
    public String code;
    public String message;
    public String data;
    public String token;
}
