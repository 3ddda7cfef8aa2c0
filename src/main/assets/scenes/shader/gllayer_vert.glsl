uniform mat4 modelViewProjectionMatrix;
uniform float uR;
uniform float uXStart;
uniform float uXEnd;
uniform float uYStart;
uniform float uYEnd;
attribute vec4 position;
attribute vec2 texture0;
varying vec2 texCoord;

void main() {
    texCoord = texture0;
    gl_Position = modelViewProjectionMatrix * position;
}
