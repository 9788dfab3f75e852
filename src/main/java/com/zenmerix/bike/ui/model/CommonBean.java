/*
 * A general-purpose holder of four strings, two flags and three ints, built through a fluent
 * Builder and changeable afterwards through setters. The only constructor copies every field from
 * a Builder, so the builder's defaults set a bean's starting values: strings null, flags false,
 * intOne and intTwo -1, and intType 0.
 */
package com.zenmerix.bike.ui.model;

public class CommonBean {
    private String strOne;
    private String strTwo;
    private String strThree;
    private String strFour;

    private boolean booleanOne;
    private boolean booleanTwo;
    /**
     * A new bean holds the -1 defaults set in Builder, not the 0 defaults of these fields, since
     * every bean comes from a Builder.
     */
    private int intOne;
    private int intTwo;
    private int intType;

    public String getStrOne() {
        return strOne;
    }

    public String getStrTwo() {
        return strTwo;
    }

    public String getStrThree() {
        return strThree;
    }

    public boolean isBooleanOne() {
        return booleanOne;
    }

    public boolean isBooleanTwo() {
        return booleanTwo;
    }

    public int getIntOne() {
        return intOne;
    }

    public int getIntTwo() {
        return intTwo;
    }

    public void setStrOne(String strOne) {
        this.strOne = strOne;
    }

    public void setStrTwo(String strTwo) {
        this.strTwo = strTwo;
    }

    public void setStrThree(String strThree) {
        this.strThree = strThree;
    }

    public void setBooleanOne(boolean booleanOne) {
        this.booleanOne = booleanOne;
    }

    public void setBooleanTwo(boolean booleanTwo) {
        this.booleanTwo = booleanTwo;
    }

    public void setIntOne(int intOne) {
        this.intOne = intOne;
    }

    public void setIntTwo(int intTwo) {
        this.intTwo = intTwo;
    }

    public int getIntType() {
        return intType;
    }

    public void setIntType(int intType) {
        this.intType = intType;
    }

    public String getStrFour() {
        return strFour;
    }

    public void setStrFour(String strFour) {
        this.strFour = strFour;
    }

    /**
     * Copies the values rather than keeping the builder, so later changes to the builder do not
     * reach a bean already built.
     */
    public CommonBean(Builder builder) {
        this.strOne = builder.strOne;
        this.strTwo = builder.strTwo;
        this.strThree = builder.strThree;
        this.strFour = builder.strFour;
        this.booleanOne = builder.booleanOne;
        this.booleanTwo = builder.booleanTwo;
        this.intOne = builder.intOne;
        this.intTwo = builder.intTwo;
        this.intType = builder.intType;
    }

    /**
     * Each call starts a fresh Builder, so values from an earlier chain are not carried over.
     */
    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private String strOne;
        private String strTwo;
        private String strThree;
        private String strFour;

        private boolean booleanOne = false;
        private boolean booleanTwo = false;
        /**
         * Example: CommonBean.create().setStrOne("a").builder() yields strOne "a", intOne -1,
         * intTwo -1, intType 0 and both flags false.
         */
        private int intOne = -1;
        private int intTwo = -1;
        private int intType;

        /**
         * Every setter returns this, so calls can be chained before builder().
         */
        public Builder setStrOne(String strOne) {
            this.strOne = strOne;
            return this;
        }

        public Builder setStrTwo(String strTwo) {
            this.strTwo = strTwo;
            return this;
        }

        public Builder setStrThree(String strThree) {
            this.strThree = strThree;
            return this;
        }

        public Builder setStrFour(String strFour) {
            this.strFour = strFour;
            return this;
        }

        public Builder setBooleanOne(boolean booleanOne) {
            this.booleanOne = booleanOne;
            return this;
        }

        public Builder setBooleanTwo(boolean booleanTwo) {
            this.booleanTwo = booleanTwo;
            return this;
        }

        public Builder setIntOne(int intOne) {
            this.intOne = intOne;
            return this;
        }

        public Builder setIntTwo(int intTwo) {
            this.intTwo = intTwo;
            return this;
        }

        public Builder setIntType(int intType) {
            this.intType = intType;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new, independent bean with the
         * builder's current values.
         */
        public CommonBean builder(){
            return new CommonBean(this);
        }
    }
}
