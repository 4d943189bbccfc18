/*
 * Reply in which every field is public and is also reached through getters and setters that only
 * read or assign it, with no checks. DataBean holds collect, total and a ListBeanX list; each
 * ListBeanX holds a UserBean, image and latitude string lists, int counters and flags, and a
 * nested ListBean list. Compared with DynamicInfo, ids, counters and is_collect are ints here, so
 * a value that is not a whole number cannot be held.
 */
package com.velrotix.h5.model;

import java.util.List;

public class DynamicNewInfo {

    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the same DataBean instance stored in data, so changes made through it affect this
     * object; null until set.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        /**
         * Separate from the per-item collect field of ListBeanX; nothing here keeps the two in
         * step.
         */
        public int collect;
        /**
         * Held apart from list; list.size() may differ from total, since no code here links the
         * two.
         */
        public int total;
        public List<ListBeanX> list;

        public int getCollect() {
            return collect;
        }

        public void setCollect(int collect) {
            this.collect = collect;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the stored list reference itself, not a copy, so edits by a caller change this
         * object's list.
         */
        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * Keeps the caller's list reference; later changes to that list show through getList.
         */
        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        /**
         * One entry in the data list; it contains its own list of the nested ListBean type.
         */
        public static class ListBeanX {

            public String address;
            public int click;
            public int collect;
            public String content;
            /**
             * Stored separately from content; it is not computed from content.length() here.
             */
            public int content_len;
            public int id;
            /**
             * A string count kept next to img; nothing here ties it to img.size().
             */
            public String img_num;
            public int is_card;
            /**
             * The is_ flags are plain ints; no value range is checked, and an unset flag reads 0.
             */
            public int is_collect;
            public int is_likes;
            public int is_real;
            public int is_top;
            public int is_vip;
            public int likes;
            public int near;
            public String pubdate;
            public int type;
            public int types;
            public UserBean user;
            /**
             * img and latitude are both string lists; latitude keeps whatever strings it is given,
             * with no parsing into numbers here.
             */
            public List<String> img;
            public List<ListBean> list;
            public List<String> latitude;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getClick() {
                return click;
            }

            public void setClick(int click) {
                this.click = click;
            }

            public int getCollect() {
                return collect;
            }

            public void setCollect(int collect) {
                this.collect = collect;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Returns the list reference as stored, which may be null.
             */
            public List<String> getLatitude() {
                return latitude;
            }

            /**
             * Stores the given list without copying; a null argument clears the field.
             */
            public void setLatitude(List<String> latitude) {
                this.latitude = latitude;
            }

            public int getContent_len() {
                return content_len;
            }

            public void setContent_len(int content_len) {
                this.content_len = content_len;
            }

            public int getId() {
                return id;
            }

            /**
             * Takes an int, so an id is limited to the range -2147483648 to 2147483647.
             */
            public void setId(int id) {
                this.id = id;
            }

            public String getImg_num() {
                return img_num;
            }

            public void setImg_num(String img_num) {
                this.img_num = img_num;
            }

            public int getIs_card() {
                return is_card;
            }

            public void setIs_card(int is_card) {
                this.is_card = is_card;
            }

            public int getIs_collect() {
                return is_collect;
            }

            public void setIs_collect(int is_collect) {
                this.is_collect = is_collect;
            }

            public int getIs_likes() {
                return is_likes;
            }

            public void setIs_likes(int is_likes) {
                this.is_likes = is_likes;
            }

            public int getIs_real() {
                return is_real;
            }

            public void setIs_real(int is_real) {
                this.is_real = is_real;
            }

            public int getIs_top() {
                return is_top;
            }

            public void setIs_top(int is_top) {
                this.is_top = is_top;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }


            /**
             * Paired with is_likes by name only; setLikes does not update is_likes, nor the
             * reverse.
             */
            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getNear() {
                return near;
            }

            public void setNear(int near) {
                this.near = near;
            }

            public String getPubdate() {
                return pubdate;
            }

            public void setPubdate(String pubdate) {
                this.pubdate = pubdate;
            }

            /**
             * type and types are two distinct int fields with separate getters; they are not
             * linked.
             */
            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getTypes() {
                return types;
            }

            public void setTypes(int types) {
                this.types = types;
            }

            /**
             * Returns null until a UserBean is assigned.
             */
            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * Returns the nested ListBean list directly; callers iterating it must handle null.
             */
            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public List<String> getImg() {
                return img;
            }

            public void setImg(List<String> img) {
                this.img = img;
            }

            /**
             * Nested entry with uid, cid, name, company, avatar and is_real; uid and cid are ints.
             */
            public static class ListBean {

                public String avatar;
                public int cid;
                public String company;
                public int is_real;
                public String name;
                public int uid;

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public int getCid() {
                    return cid;
                }

                public void setCid(int cid) {
                    this.cid = cid;
                }

                public String getCompany() {
                    return company;
                }

                public void setCompany(String company) {
                    this.company = company;
                }

                public int getIs_real() {
                    return is_real;
                }

                public void setIs_real(int is_real) {
                    this.is_real = is_real;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }
            }

            /**
             * Unlike the other models here, tel and tel1 are ints, so leading zeros are lost and a
             * value above 2147483647 does not fit.
             */
            public static class UserBean {

                public String avatar;
                public int id;
                public String name;
                public int tel;
                public int tel1;

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Returns the int as stored; 0 when unset.
                 */
                public int getTel() {
                    return tel;
                }

                public void setTel(int tel) {
                    this.tel = tel;
                }

                /**
                 * Second int beside tel, read and written independently of it.
                 */
                public int getTel1() {
                    return tel1;
                }

                public void setTel1(int tel1) {
                    this.tel1 = tel1;
                }
            }
        }
    }
}
