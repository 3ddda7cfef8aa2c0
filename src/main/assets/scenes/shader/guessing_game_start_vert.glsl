uniform mat4 modelViewProjectionMatrix;
uniform float uR;
uniform float uXStart;
uniform float uXEnd;
uniform float uYStart;
uniform float uYEnd;
uniform vec4 uReadyBg[3];
uniform vec4 uReadyAnimBg[3];
uniform vec4 uReadyVer[3];
uniform vec4 uGoVer[3];
uniform vec4 uReadyAnimVer0[3];
uniform vec4 uReadyAnimVer1[3];
attribute vec4 position;
attribute vec2 texture0;
varying vec2 texCoord;

void main() {
    texCoord = texture0;
    gl_Position = modelViewProjectionMatrix * position;
}
