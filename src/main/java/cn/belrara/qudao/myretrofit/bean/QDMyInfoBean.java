/*
 * Reply holder for the user's profile: position, avatar, name, phone, invite code, and a nested
 * leadership entry with the superior's position, name and phone.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 我的信息的返回（项目端和渠道端共用）
 */
public class QDMyInfoBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String positionId;
        public String headImg;
        public String username;
        public String mobile;
        public String independentBrokerInviteCode;
        /** 上级 */
        public LeadershipBean leadership;

        public static class LeadershipBean {
            public String positionName;
            public String username;
            public String mobile;
        }
    }
}
