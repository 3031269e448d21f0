/*
 * Holds a page of comments as a total plus a list of DataBean entries, each with a nested author
 * (UserBean) and reply details (ReplyBean), and makes the whole tree Parcelable. Writing walks
 * down the tree: Comment writes its total and then the typed list, each DataBean writes its user,
 * id, content, reply and time, and the nested beans write their own fields. Reading mirrors this
 * step for step, so a field added on one side must be added on the other at the same position.
 * DataBean is also reused by AddCommentResult and CommentResult.
 */
package com.syrerex.veltetia.request.bean.fishingstream;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评论对象
 */

public class Comment implements Parcelable {
    /**
     * total : 1
     * data : [{"user":{"uid":4,"nickname":"test","avatar":"4/1495468647_355546366.jpg"},"comment_id":8,"content":"约！","reply":{"is_reply":true,"reply_id":"2"},"comment_time":"2017-07-31 22:54:19"}]
     */

    private int total;
    /**
     * total is stored apart from data, and nothing here keeps it equal to data.size().
     */
    private List<DataBean> data;

    public Comment() {
    }

    protected Comment(Parcel in) {
        total = in.readInt();
        // createTypedArrayList rebuilds each element through DataBean.CREATOR; a null list that
        // writeTypedList wrote comes back as null, not as an empty list.
        data = in.createTypedArrayList(DataBean.CREATOR);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // Writes the element count followed by each DataBean's own writeToParcel output, which the
        // constructor above reads back in one createTypedArrayList call.
        dest.writeTypedList(this.data);
    }

    /**
     * One comment entry. Its constructors and CREATOR sit above the fields, but only the parcel
     * order matters: user, comment_id, content, reply, comment_time.
     */
    public static class DataBean implements Parcelable {
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // readParcelable needs a class loader that can find UserBean's CREATOR; a null user
            // written by writeParcelable reads back as null.
            user = in.readParcelable(UserBean.class.getClassLoader());
            comment_id = in.readInt();
            content = in.readString();
            // reply is read after content and before comment_time, matching the position
            // writeToParcel gives it.
            reply = in.readParcelable(ReplyBean.class.getClassLoader());
            comment_time = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * user : {"uid":4,"nickname":"test","avatar":"4/1495468647_355546366.jpg"}
         * comment_id : 8
         * content : 约！
         * reply : {"is_reply":true,"reply_id":"2"}
         * comment_time : 2017-07-31 22:54:19
         */

        private UserBean user;
        private int comment_id;
        private String content;
        private ReplyBean reply;
        private String comment_time;

        public int getComment_id() {
            return comment_id;
        }

        public String getComment_time() {
            return comment_time;
        }

        public String getContent() {
            return content;
        }

        public ReplyBean getReply() {
            return reply;
        }

        public UserBean getUser() {
            return user;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public void setComment_time(String comment_time) {
            this.comment_time = comment_time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReply(ReplyBean reply) {
            this.reply = reply;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // flags are passed unchanged to the nested Parcelables so they are written in the same
            // context as this entry.
            dest.writeParcelable(this.user, flags);
            dest.writeInt(this.comment_id);
            dest.writeString(this.content);
            dest.writeParcelable(this.reply, flags);
            dest.writeString(this.comment_time);
        }

        public static class UserBean implements Parcelable {
            public UserBean() {
            }

            /**
             * Reads uid, nickname, avatar in the same order UserBean's writeToParcel writes them.
             */
            protected UserBean(Parcel in) {
                uid = in.readInt();
                nickname = in.readString();
                avatar = in.readString();
            }

            public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
                @Override
                public UserBean createFromParcel(Parcel in) {
                    return new UserBean(in);
                }

                @Override
                public UserBean[] newArray(int size) {
                    return new UserBean[size];
                }
            };

            /**
             * uid : 4
             * nickname : test
             * avatar : 4/1495468647_355546366.jpg
             */

            private int uid;
            private String nickname;
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public int getUid() {
                return uid;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.uid);
                dest.writeString(this.nickname);
                dest.writeString(this.avatar);
            }
        }

        public static class ReplyBean implements Parcelable {
            public ReplyBean() {
            }

            protected ReplyBean(Parcel in) {
                // Stored as one byte, 1 for true and 0 for false; reply_id is a String here even
                // though comment_id is an int.
                is_reply = in.readByte() != 0;
                reply_id = in.readString();
                // reply_nickname is read third, matching writeToParcel; if it was never set it is
                // null, and writeString and readString carry that null through.
                reply_nickname = in.readString();
            }

            public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
                @Override
                public ReplyBean createFromParcel(Parcel in) {
                    return new ReplyBean(in);
                }

                @Override
                public ReplyBean[] newArray(int size) {
                    return new ReplyBean[size];
                }
            };

            /**
             * is_reply : true
             * reply_id : 2
             */

            private boolean is_reply;
            private String reply_id;
            private String reply_nickname;

            public String getReply_id() {
                return reply_id;
            }

            public String getReply_nickname() {
                return reply_nickname;
            }

            public boolean isIs_reply() {
                return is_reply;
            }

            public void setIs_reply(boolean is_reply) {
                this.is_reply = is_reply;
            }

            public void setReply_id(String reply_id) {
                this.reply_id = reply_id;
            }

            public void setReply_nickname(String reply_nickname) {
                this.reply_nickname = reply_nickname;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order here (flag byte, reply_id, reply_nickname) must stay identical to the
                // Parcel constructor above.
                dest.writeByte(this.is_reply ? (byte) 1 : (byte) 0);
                dest.writeString(this.reply_id);
                dest.writeString(this.reply_nickname);
            }
        }
    }
}
