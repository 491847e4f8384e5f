package com.norroren.valorandvictory.AI;

/**
 * Holds one attack probability per attack strength band for a level. The bands run 1 to 4, 5 to
 * 10, 11 to 18, 19 to 28, 29 to 40, and 41 up, widening by 2 each step. For example, a strength of
 * 12 uses APFP11to18. Strength 0 falls in no band. Unset values stay 0.
 */
public class AIAttackProbabilities
{
    /**
     * This is the probability for a given level the AI will attack a stack with an attack strength between 1 and 4
     */
    private float APFP1to4;
    /**
     * This is the probability for a given level the AI will attack a stack with an attack strength between 5 and 10
     */
    private float APFP5to10;
    /**
     * This is the probability for a given level the AI will attack a stack with an attack strength between 11 and 18
     */
    private float APFP11to18;
    /**
     * This is the probability for a given level the AI will attack a stack with an attack strength between 19 and 28
     */
    private float APFP19to28;
    /**
     * This is the probability for a given level the AI will attack a stack with an attack strength between 29 and 40
     */
    private float APFP29to40;
    /**
     * This is the probability for a given level the AI will attack a stack with an attack strength of 41 or more
     */
    private float APFP41orMore;


    public float getAPFP1to4()
    {
        return APFP1to4;
    }

    public void setAPFP1to4(float APFP1to4)
    {
        this.APFP1to4 = APFP1to4;
    }

    public float getAPFP5to10()
    {
        return APFP5to10;
    }

    public void setAPFP5to10(float APFP5to10)
    {
        this.APFP5to10 = APFP5to10;
    }

    public float getAPFP11to18()
    {
        return APFP11to18;
    }

    public void setAPFP11to18(float APFP11to18)
    {
        this.APFP11to18 = APFP11to18;
    }

    public float getAPFP19to28()
    {
        return APFP19to28;
    }

    public void setAPFP19to28(float APFP19to28)
    {
        this.APFP19to28 = APFP19to28;
    }

    public float getAPFP29to40()
    {
        return APFP29to40;
    }

    public void setAPFP29to40(float APFP29to40)
    {
        this.APFP29to40 = APFP29to40;
    }

    public float getAPFP41orMore()
    {
        return APFP41orMore;
    }

    public void setAPFP41orMore(float APFP41orMore)
    {
        this.APFP41orMore = APFP41orMore;
    }
}
