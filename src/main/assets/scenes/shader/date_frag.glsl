precision mediump float;
uniform sampler2D textureUnit0;
uniform vec4 uHourTen[2];
uniform vec4 uHour[2];
uniform vec4 uHColon[2];
uniform vec4 uMinuteTen[2];
uniform vec4 uMinute[2];
uniform vec4 uMColon[2];
uniform vec4 uSecondTen[2];
uniform vec4 uSecond[2];
varying vec2 texCoord;

void main() {
    gl_FragColor = texture2D(textureUnit0, texCoord);
}
