#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    // No alpha discard: a translucent particle's faint edges blend instead of being cut away.
    fragColor = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
}
