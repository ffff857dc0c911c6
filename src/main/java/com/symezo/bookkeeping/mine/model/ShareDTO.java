/*
 * A plain data holder for one share record: an id, the phone number it was shared with, two
 * permission codes and a creation date kept as a string. Each field has a getter and a setter with
 * no checks. The number fields are boxed Integers, so a value that was never set stays null rather
 * than 0.
 */
package com.symezo.bookkeeping.mine.model;

public class ShareDTO {

        private Integer id;
        private String quilt_phone;
        /**
         * Because the field is boxed, unboxing a null value into an int throws a
         * NullPointerException, and the same holds for id and account_book_permissions.
         */
        private Integer permissions;
        private Integer account_book_permissions;
        private String create_date;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getQuilt_phone() {
            return quilt_phone;
        }

        public void setQuilt_phone(String quilt_phone) {
            this.quilt_phone = quilt_phone;
        }

        public Integer getPermissions() {
            return permissions;
        }

        public void setPermissions(Integer permissions) {
            this.permissions = permissions;
        }

        public Integer getAccount_book_permissions() {
            return account_book_permissions;
        }

        public void setAccount_book_permissions(Integer account_book_permissions) {
            this.account_book_permissions = account_book_permissions;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }
    }
