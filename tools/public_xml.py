#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res/ defines to the number that
the first commit's id classes (`name = 21xxxxxxxx;` or `name = 0x7fxxxxxx;`, as a constant or in a static block) give it, so that R and
those classes agree. Only what res/ defines is pinned (aapt refuses an undefined public symbol)."""
import os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
OUT = os.path.join(RES, "values", "public.xml")
TYPES = {0x01: "anim", 0x03: "color", 0x04: "dimen", 0x05: "drawable", 0x06: "id",
         0x07: "layout", 0x09: "string", 0x0a: "style"}

pinned = {}
for dirpath, _, names in os.walk(JAVA):
    for n in names:
        if n.endswith(".java"):
            with open(os.path.join(dirpath, n), encoding="utf-8", errors="replace") as f:
                for name, value in re.findall(r"\b([A-Za-z_]\w*)\s*=\s*(21\d{8}|0[xX]7[fF][0-9a-fA-F]{6})\s*;", f.read()):
                    value = int(value, 0)
                    kind = TYPES.get((value >> 16) & 0xff)
                    if kind:
                        pinned[(kind, name)] = value

defined = set()
for folder in sorted(os.listdir(RES)) if os.path.isdir(RES) else []:
    path = os.path.join(RES, folder)
    kind = folder.split("-")[0]
    for n in sorted(os.listdir(path)):
        file = os.path.join(path, n)
        if kind == "values":
            if n == "public.xml":
                continue
            for item in ET.parse(file).getroot():
                tag, name = item.tag, item.get("name")
                if tag == "item":
                    tag = item.get("type")
                elif tag == "declare-styleable":
                    continue
                defined.add((tag, name))
        else:
            defined.add((kind, n.split(".")[0]))
        if kind == "layout" or kind == "menu":
            with open(file, encoding="utf-8") as f:
                defined.update(("id", m) for m in re.findall(r'@\+id/(\w+)', f.read()))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public_xml.py from the id classes; do not edit. -->", "<resources>"]
for (kind, name), value in sorted(pinned.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
lines.append("</resources>")
os.makedirs(os.path.dirname(OUT), exist_ok=True)
text = "\n".join(lines) + "\n"
if not os.path.exists(OUT) or open(OUT, encoding="utf-8").read() != text:
    with open(OUT, "w", encoding="utf-8") as f:
        f.write(text)
