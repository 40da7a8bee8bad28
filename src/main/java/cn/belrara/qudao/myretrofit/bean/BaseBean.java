package cn.belrara.qudao.myretrofit.bean;

/**
 * 只有 code、message（未读消息数 count）的返回。其它 bean 不继承它（页面先判断 is BaseBean，子类会被它截走）。
 */
public class BaseBean {
    public String code;
    public String message;
    public String count;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
