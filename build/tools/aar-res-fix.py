#!/usr/bin/env python3
"""Makes a library's res/ folder readable by Debian's aapt (API 29), in place: expands aapt2's <macro> values
into their uses (@macro/x), declares ids that layouts name before they define them (@id/x -> @+id/x), writes percentage dimens as fraction items, and drops format= from android: attrs inside declare-styleable (aapt reads it as a
redefinition)."""
import os, re, sys
root = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
macros = {}
for p in files:
    if '/values' in p:
        s = open(p, encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', s):
            macros[m.group(1)] = m.group(2)
def expand(v, depth=0):
    return re.sub(r'@macro/([\w.]+)', lambda m: expand(macros.get(m.group(1), m.group(0)), depth + 1) if depth < 5 else m.group(0), v)
for p in files:
    s = open(p, encoding='utf-8').read(); t = s
    if macros and '@macro/' in t:
        t = expand(t)
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', t)
    t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if '/layout' in p:
        t = t.replace('"@id/', '"@+id/')
    if t != s:
        open(p, 'w', encoding='utf-8').write(t)
