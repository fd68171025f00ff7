/*
 * Links one date to its host user and its applicant user, each kept in its own nested bean with
 * plain getters and setters. The date bean embeds a merchant bean, and its getter creates an empty
 * merchant on first read when none is set. That lets callers chain getMerchant().getName() without
 * a null check. Every other getter returns its field as is, null included. Ids, times and phone
 * parts are all Strings.
 */
package com.dorlavia.model_v2;

public class DateMatch {

    private DateBean date;
    /**
     * Host and applicant have identical fields but separate types, so one cannot be assigned to
     * the other; copying between them is done field by field.
     */
    private HostUserBean host_user;
    private ApplicantUserBean applicant_user;

    public DateBean getDate() {
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public HostUserBean getHost_user() {
        return host_user;
    }

    public void setHost_user(HostUserBean host_user) {
        this.host_user = host_user;
    }

    public ApplicantUserBean getApplicant_user() {
        return applicant_user;
    }

    public void setApplicant_user(ApplicantUserBean applicant_user) {
        this.applicant_user = applicant_user;
    }

    /**
     * Distinct from DateConfirm.DateBean: it keeps only a subset of the ids, plus
     * relationship_type and date_type as text and a nested merchant object.
     */
    public static class DateBean {

        private String date_id;
        private String requested_user_id;
        private String date_time;
        /**
         * merchant_id appears both here and inside MerchantBean, and neither setter updates the
         * other copy.
         */
        private String merchant_id;
        private String date_type_id;
        private String date_relationship_type_id;
        private String date_payer_id;
        private MerchantBean merchant;
        private String relationship_type;
        private String date_type;

        public String getDate_id() {
            return date_id;
        }

        public void setDate_id(String date_id) {
            this.date_id = date_id;
        }

        public String getRequested_user_id() {
            return requested_user_id;
        }

        public void setRequested_user_id(String requested_user_id) {
            this.requested_user_id = requested_user_id;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getDate_type_id() {
            return date_type_id;
        }

        public void setDate_type_id(String date_type_id) {
            this.date_type_id = date_type_id;
        }

        public String getDate_relationship_type_id() {
            return date_relationship_type_id;
        }

        public void setDate_relationship_type_id(String date_relationship_type_id) {
            this.date_relationship_type_id = date_relationship_type_id;
        }

        public String getDate_payer_id() {
            return date_payer_id;
        }

        public void setDate_payer_id(String date_payer_id) {
            this.date_payer_id = date_payer_id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getDate_type() {
            return date_type;
        }

        public void setDate_type(String date_type) {
            this.date_type = date_type;
        }

        public String getRelationship_type() {
            return relationship_type;
        }

        public void setRelationship_type(String relationship_type) {
            this.relationship_type = relationship_type;
        }

        /**
         * When merchant is null, creates an empty MerchantBean and stores it, so this getter never
         * returns null. Later calls return that same instance, so getMerchant().setName(...)
         * changes this date's merchant. A read alone therefore leaves the field non-null
         * afterwards.
         */
        public MerchantBean getMerchant() {
            if(null==merchant) {
                merchant = new MerchantBean();
            }
            return merchant;
        }

        /**
         * Accepts null, and the next getMerchant call then replaces it with a fresh empty bean.
         */
        public void setMerchant(MerchantBean merchant) {
            this.merchant = merchant;
        }

        /**
         * Its four String fields start null, so a lazily created merchant yields null name,
         * address and phone number until they are set.
         */
        public static class MerchantBean {

            private String merchant_id;
            private String name;
            private String address;
            private String phone_number;

            public String getMerchant_id() {
                return merchant_id;
            }

            public void setMerchant_id(String merchant_id) {
                this.merchant_id = merchant_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }
        }
    }

    /**
     * The phone number is stored as two parts, international code and number; joining them is left
     * to callers.
     */
    public static class HostUserBean {

        private String user_id;
        private String first_name;
        private String mobile_international_code;
        private String mobile_phone_number;
        private String photo;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getMobile_international_code() {
            return mobile_international_code;
        }

        public void setMobile_international_code(String mobile_international_code) {
            this.mobile_international_code = mobile_international_code;
        }

        public String getMobile_phone_number() {
            return mobile_phone_number;
        }

        public void setMobile_phone_number(String mobile_phone_number) {
            this.mobile_phone_number = mobile_phone_number;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    /**
     * Same fields as HostUserBean but a separate type, so a field added to one is not present in
     * the other.
     */
    public static class ApplicantUserBean {

        private String user_id;
        private String first_name;
        private String mobile_international_code;
        private String mobile_phone_number;
        private String photo;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getMobile_international_code() {
            return mobile_international_code;
        }

        public void setMobile_international_code(String mobile_international_code) {
            this.mobile_international_code = mobile_international_code;
        }

        public String getMobile_phone_number() {
            return mobile_phone_number;
        }

        public void setMobile_phone_number(String mobile_phone_number) {
            this.mobile_phone_number = mobile_phone_number;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
