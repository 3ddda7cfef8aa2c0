uniform mat4 modelViewProjectionMatrix;
uniform float uR;
uniform float uXStart;
uniform float uXEnd;
uniform float uYStart;
uniform float uYEnd;
uniform vec4 uRightNumX[2];
uniform vec4 uEndLine[2];
uniform vec4 uEndText[2];
uniform vec4 uStar1[2];
uniform vec4 uStar2[2];
uniform vec4 uStar3[2];
uniform vec4 uRightNum[2];
uniform vec4 uLogoIcon[2];
uniform vec4 uLogoBg[2];
uniform vec4 uBg[3];
uniform vec4 uRedBg[3];
uniform vec4 uStarVer1[3];
uniform vec4 uStarVer3[3];
uniform vec4 uLogoIconVer[3];
attribute vec4 position;
attribute vec2 texture0;
varying vec2 texCoord;

void main() {
    texCoord = texture0;
    gl_Position = modelViewProjectionMatrix * position;
}
