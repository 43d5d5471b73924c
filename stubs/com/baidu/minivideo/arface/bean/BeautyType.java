package com.baidu.minivideo.arface.bean;

// Stand-in for the face SDK's com.baidu.minivideo.arface.bean.BeautyType: the beauty, face-shape,
// makeup and filter parameters of the face renderer, each with its neutral default level.
public enum BeautyType {
    whiten("whiten", 0.5f),
    smooth("smooth", 0.5f),
    eye("eye", 0.5f),
    thinFace("thinFace", 0.5f),
    threeCounts("threeCounts", 0.5f),
    upCount("upCount", 0.5f),
    middleCount("middleCount", 0.5f),
    downCount("downCount", 0.5f),
    faceWidth("faceWidth", 0.0f),
    chinHeight("chinHeight", 0.5f),
    jawAngleWidth("jawAngleWidth", 0.0f),
    eyeDistance("eyeDistance", 0.5f),
    eyeAngle("eyeAngle", 0.5f),
    eyebrowDistance("eyebrowDistance", 0.5f),
    mouthWidth("mouthWidth", 0.5f),
    noseWidth("noseWidth", 0.0f),
    noseLength("noseLength", 0.5f),
    cheekboneWidth("cheekboneWidth", 0.0f),
    globalScaleValue("globalScaleValue", 0.0f),
    beautyJsonPath("beautyJsonPath", 0.0f),
    blackEyeCircle("blackEyeCircle", 0.0f),
    laughLine("laughLine", 0.0f),
    lips("lips", 0.5f),
    lipsMask("lipsMask", 0.0f),
    cheeks("cheeks", 0.5f),
    highlight("highlight", 0.5f),
    eyeliner("eyeliner", 0.5f),
    eyeshadow("eyeshadow", 0.5f),
    eyeball("eyeball", 0.5f),
    eyelash("eyelash", 0.5f),
    eyebrow("eyebrow", 0.5f),
    lutFile("lutFile", 0.0f),
    lutIntensity("lutIntensity", 0.0f);

    private final String typeValue;
    /** The default level of this parameter. */
    public final Float value;

    BeautyType(String typeValue, float value) {
        this.typeValue = typeValue;
        this.value = value;
    }

    /** The key under which the renderer knows this parameter. */
    public String getTypeValue() {
        return typeValue;
    }
}
